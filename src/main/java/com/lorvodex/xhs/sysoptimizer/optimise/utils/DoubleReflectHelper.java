/*
 * Looks up declared fields and methods by calling Class's own lookup methods through reflection on
 * SDK 29 and later, and falls back to ordinary lookup otherwise. The static block captures those
 * Class methods once. A failure leaves that getter and the ones after it null, and the helpers
 * then take the direct path.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.utils;

import android.os.Build;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DoubleReflectHelper {

  public static Method fieldGetter;
  public static Method methodGetter;
  public static Method constructorGetter;
  public static Method classForName;

  static {
    try {
      fieldGetter = Class.class.getDeclaredMethod("getDeclaredField", String.class);
      methodGetter = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
      constructorGetter = Class.class.getDeclaredMethod("getDeclaredConstructor", Class[].class);
      classForName = Class.class.getDeclaredMethod("forName", String.class);
    } catch (Throwable e) {
    }
  }

  /**
   * Errors from the reflective call arrive wrapped in InvocationTargetException; the direct
   * fallback throws NoSuchFieldException.
   */
  public static Field getDeclaredFieldCompat(Class<?> clazz, String name)
      throws Exception {
    PatchProxyResult proxyResult =
        PatchProxy.proxy2Para(clazz, name, null, DoubleReflectHelper.class, 28081);
    if (proxyResult.isSupported) {
      return (Field) proxyResult.result;
    }
    Field field = null;
    // A null result from the reflective path also falls through to the direct getDeclaredField
    // call.
    if (Build.VERSION.SDK_INT >= 29 && fieldGetter != null) {
      field = (Field) fieldGetter.invoke(clazz, name);
    }
    return field == null ? clazz.getDeclaredField(name) : field;
  }

  /**
   * Unlike the field helper, this catches every failure, prints it and returns null; any method it
   * finds is made accessible before return.
   */
  public static Method getDeclaredMethodCompat(Class<?> clazz, String name,
      Class<?>... parameterTypes) throws NoSuchMethodException {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(clazz, name, parameterTypes, null,
        DoubleReflectHelper.class, 28082);
    if (proxyResult.isSupported) {
      return (Method) proxyResult.result;
    }
    try {
      Method method = null;
      if (Build.VERSION.SDK_INT >= 29 && methodGetter != null) {
        method = (Method) methodGetter.invoke(clazz, name, parameterTypes);
      }
      if (method == null) {
        method = clazz.getDeclaredMethod(name, parameterTypes);
      }
      if (method != null) {
        method.setAccessible(true);
      }
      return method;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }
}
