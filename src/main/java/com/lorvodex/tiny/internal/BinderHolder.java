/*
 * Fills binderHolder through ReflectiveInjector, using a class taken from BinderLookup.proxyCache
 * instead of text decoded locally.
 */
package com.lorvodex.tiny.internal;

import android.os.IBinder;

public class BinderHolder {
  public static ReflectiveInvoker<IBinder> binderHolder;

  static {
    ReflectiveInjector.injectStaticFields(BinderHolder.class, ReflectCalls.toClass(BinderLookup.proxyCache.get()));
  }
}
