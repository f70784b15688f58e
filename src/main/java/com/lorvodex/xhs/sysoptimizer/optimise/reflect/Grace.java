/*
 * Declares a native Method lookup by class object, name and parameter types.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.reflect;

import java.lang.reflect.Method;

/**
 * 反射优化
 */
public class Grace {


  private native static Method getDeclaredMethod(Object clazz, String methodName,
      Class<?>[] parameters);

}
