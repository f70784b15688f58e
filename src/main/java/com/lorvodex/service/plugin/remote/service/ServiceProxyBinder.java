/*
 * Server end of the remote service call. onTransact reads the fields ServiceControl writes for
 * transaction 1 and asks the subclass's findService for a target object. It looks up the method by
 * reflection from the runtime classes of the arguments and invokes it. The reply starts with
 * status 0 or 1. On success a non-null result follows as a type tag and its value, 2 for
 * Parcelable and 3 for Serializable.
 */
package com.lorvodex.service.plugin.remote.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ServiceProxyBinder extends Binder {
    public static final String descriptor=ServiceProxyBinder.class.getName();
    /**
     * Maps each wrapper class to its primitive type, because arguments come out of the parcel
     * boxed: an int parameter arrives as an Integer.
     */
    public static final Map<Class, Class> primitiveTypes = new HashMap();
    static {
        primitiveTypes.put(Byte.class, Byte.TYPE);
        primitiveTypes.put(Short.class, Short.TYPE);
        primitiveTypes.put(Integer.class, Integer.TYPE);
        primitiveTypes.put(Long.class, Long.TYPE);
        primitiveTypes.put(Character.class, Character.TYPE);
        primitiveTypes.put(Boolean.class, Boolean.TYPE);
        primitiveTypes.put(Float.class, Float.TYPE);
        primitiveTypes.put(Double.class, Double.TYPE);
        primitiveTypes.put(Void.class, Void.TYPE);
    }

    @Override
    public boolean onTransact(int code, @NonNull final Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(new Integer(code), data, reply, new Integer(flags), this, ServiceProxyBinder.class, 28065);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (reply == null) {
            return super.onTransact(code, data, reply, flags);
        }
        switch (code) {
            case 1:
                data.enforceInterface(descriptor);
                String serviceInterface = data.readString(); // 通过接口获取服务实现
                String implName = data.readString(); // 根据远程调用的实现来调用服务
                String methodName = data.readString(); // 调用的方法名
                // The return type name is read only to move past it; dropping this read would make
                // readArray start at the wrong place.
                data.readString();  // 返回类型名，未使用
                // For a method without parameters the proxy passes null, and readArray gives null
                // back. Both type arrays then stay null, which getDeclaredMethod treats as an
                // empty parameter list.
                Object[] args = data.readArray(getClass().getClassLoader());
                Object result = null;
                // 获取入参类型数组
                Class[] clazzArr = null;
                Class[] baseClazzArr=null;
                if (args != null && args.length > 0) {
                    baseClazzArr = new Class[args.length];
                    clazzArr = new Class[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class baseClass = args[i].getClass();
                        baseClazzArr[i] = baseClass;
                        // Example: args (5, "a") give clazzArr (int, String) and baseClazzArr
                        // (Integer, String).
                        Class clazz = primitiveTypes.containsKey(baseClass) ? primitiveTypes.get(baseClass) : baseClass;
                        clazzArr[i] = clazz;
                    }
                }
                Object server = findService(serviceInterface, implName);
                if (server != null) {
                    try {
                        Method method;
                        // 先按基本类型查找方法，找不到再按包装类型查找
                        try {
                            // getDeclaredMethod needs exact types declared on the target's own
                            // class, so foo(int, String) matches the first try and foo(Integer,
                            // String) the second. A method mixing primitive and wrapper
                            // parameters, taking a supertype of an argument, or inherited matches
                            // neither, and the reply is status 1.
                            method = server.getClass().getDeclaredMethod(methodName, clazzArr);
                        } catch (NoSuchMethodException e) {
                            method = server.getClass().getDeclaredMethod(methodName, baseClazzArr);
                        }
                        // An exception thrown by the target method arrives as
                        // InvocationTargetException and is reported as status 1, with nothing
                        // written after it.
                        result = method.invoke(server, args);
                        
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        reply.writeInt(1); // 1代表远程调用失败
                        return true;
                    }
                }
                // Also reached when findService returns null, giving status 0 with no result,
                // which the client reads as null.
                reply.writeInt(0); // 0代表远程调用成功
                if (result != null) {
                    if (result instanceof Parcelable) { // 序列化返回结果-实现parcelable
                        reply.writeInt(2);
                        reply.writeParcelable((Parcelable) result, 0);
                    } else if (result instanceof Serializable) { // 序列化返回结果-实现serializable
                        reply.writeInt(3);
                        reply.writeSerializable((Serializable) result);
                    }
                }
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(descriptor);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Returns the object serving the named interface and implementation, or null, in which case
     * the call succeeds with no result.
     */
    public abstract Object findService(String serviceInterface, String implName);
}
