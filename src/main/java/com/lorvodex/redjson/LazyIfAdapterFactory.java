/*
 * Keeps a static, concurrently accessible map from a model class to its JSON adapter.
 */
package com.lorvodex.redjson;

import com.lorvodex.redjson.core.IRedJsonAdapter;

import java.util.concurrent.ConcurrentHashMap;

public class LazyIfAdapterFactory {

  /** the map to store type/adapter */
  public static final ConcurrentHashMap<Class<?>, IRedJsonAdapter> adapters =
      new ConcurrentHashMap<>();
}
