/*
 * Loads sun.misc.Unsafe by name during class initialisation and stores the instance returned by
 * its static getUnsafe method. The lookup goes through getMethodSafely, which prints the error and
 * returns null when the method is missing. It then goes through invokeStatic, which passes a null
 * target to invokeMethod. A null Method yields a null result, and a failing invocation surfaces as
 * RuntimeException.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.utils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Method;

public class UnsafeProxy {

  public static Class unsafeClass;

  public static Object unsafeInstance;

  static {
    try {
      unsafeClass = Class.forName("sun.misc.Unsafe");
      // Only ClassNotFoundException is caught here, so a RuntimeException from invoking getUnsafe
      // escapes class initialisation.
      unsafeInstance = getUnsafeInstance(unsafeClass);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static Object getUnsafeInstance(Class<?> unsafeClass) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy1Para(unsafeClass, null, UnsafeProxy.class, 28090);
    if (proxyResult.isSupported) {
      return proxyResult.result;
    }
    Method getInstance = getMethodSafely(unsafeClass, "getUnsafe");
    return invokeStatic(getInstance);
  }

  public static Method getMethodSafely(Class<?> clazz, String method,
      Class<?>... param) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy3Para(clazz, method, param, null, UnsafeProxy.class, 28093);
    if (proxyResult.isSupported) {
      return (Method) proxyResult.result;
    }
    Method methodObject = null;
    try {
      // A null param array picks the no-argument overload; an empty varargs call passes an empty
      // array and takes the first branch, which finds the same method.
      methodObject = (param != null) ? clazz.getDeclaredMethod(method, param) :
          clazz.getDeclaredMethod(method);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    return methodObject;
  }

  public static Object invokeStatic(Method method,
      Object... arguments) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy2Para(method, arguments, null, UnsafeProxy.class, 28095);
    if (proxyResult.isSupported) {
      return proxyResult.result;
    }
    return invokeMethod(method, null, arguments);
  }

  public static Object invokeMethod(Method method, Object target,
      Object... arguments) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy3Para(method, target, arguments, null, UnsafeProxy.class, 28097);
    if (proxyResult.isSupported) {
      return proxyResult.result;
    }
    if (null != method) {
      try {
        return method.invoke(target, arguments);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      return null;
    }
  }
}
