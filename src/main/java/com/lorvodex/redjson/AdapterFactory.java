/*
 * Holds a static, thread-safe map from a model class to its JSON adapter; the constructor does
 * nothing.
 */
package com.lorvodex.redjson;

import com.lorvodex.redjson.core.IRedJsonAdapter;

import java.util.concurrent.ConcurrentHashMap;

public class AdapterFactory {


  public AdapterFactory() {
  }

  /** the map to store type/adapter */
  public static final ConcurrentHashMap<Class<?>, IRedJsonAdapter> adapters =
      new ConcurrentHashMap<>();
}
