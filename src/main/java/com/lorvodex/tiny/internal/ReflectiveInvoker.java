/*
 * Binds one instance method of a target class, found from the name and parameter types that
 * AnnotationResolver reads off an annotated field, and calls it reflectively. Both call paths ask
 * PatchProxy first and use its result when supported. invoke turns failures into a null result,
 * while invokeOrThrow reports them with the target's own exception.
 */
package com.lorvodex.tiny.internal;

import android.util.Pair;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectiveInvoker<T> {

    public final String methodName;

    public Method method;

    /**
     * @param field        field which contains annotation to describe the target's method.
     * @param targetClass  the target's class object.
     */
    @SuppressWarnings("unchecked")
    public ReflectiveInvoker(Class<?> targetClass, Field field) throws NoSuchMethodException, ClassNotFoundException {
        Pair<String, Class<?>[]> info = AnnotationResolver.resolveNameAndParams(field);
        methodName = info.first;

        //if we can't find the method, just throw NoSuchMethodException.
        if (info.second == null) {
            // With no parameter list, the first non-static method with a matching name in
            // ReflectionUtil.getMethods order is chosen, so among overloads that iteration order
            // decides.
            for (Method method : ReflectionUtil.getMethods(targetClass)) {
                if (!Modifier.isStatic(method.getModifiers()) && method.getName().equals(methodName)) {
                    this.method = method;
                    method.setAccessible(true);
                    break;
                }
            }
        } else {
            this.method = ReflectionUtil.findMethod(targetClass, methodName, info.second);
            if (!Modifier.isStatic(method.getModifiers())) {
                method.setAccessible(true);
            } else {
                this.method = null;
            }
        }

        if (method == null) {
            throw new NoSuchMethodException(methodName);
        }
    }

    @SuppressWarnings("unchecked")
    public T invoke(Object obj, Object... args) {
        PatchProxyResult result = PatchProxy.proxy2Para(obj, args, this, ReflectiveInvoker.class, 39436);
        if (result.isSupported) {
            return (T) result.result;
        }
        try {
            // A null return means either that the target returned null or that the call failed.
            // The InvocationTargetException cause is read but not kept, and any other Throwable is
            // swallowed.
            return (T) method.invoke(obj, args);
        } catch (InvocationTargetException ite) {
            if (ite.getCause() != null) {
                ite.getCause();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public T invokeOrThrow(Object obj, Object... args) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(obj, args, this, ReflectiveInvoker.class, 39439);
        if (result.isSupported) {
            return (T) result.result;
        }
        try {
            // Only InvocationTargetException is unwrapped, rethrowing its cause when present.
            // Reflection errors such as IllegalAccessException or IllegalArgumentException
            // propagate unchanged.
            return (T) method.invoke(obj, args);
        } catch (InvocationTargetException ite) {
            Throwable cause = ite.getCause();
            if (cause != null) {
                throw cause;
            }
            throw ite;
        }
    }
}
