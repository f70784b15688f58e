/*
 * Keeps a static class-to-adapter map in a plain HashMap, which does no locking of its own.
 */
package com.lorvodex.redjson;

import com.lorvodex.redjson.core.IRedJsonAdapter;

import java.util.HashMap;

public class PreHashAdapterFactory {

  /** the map to store type/adapter */
  public static final HashMap<Class<?>, IRedJsonAdapter> adapters =
      new HashMap<>();
}
