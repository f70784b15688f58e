/*
 * Generic base that stores one value per key in a concurrent map and exposes put, remove, lookup
 * and listing to subclasses.
 */
package com.lorvodex.fortuna.engine.registry

import java.util.concurrent.ConcurrentHashMap

abstract class FortunaRegistry<K : Any, V : Any> {
  private val entries = ConcurrentHashMap<K, V>()

  fun put(key: K, value: V) {
    entries[key] = value
  }

  fun remove(key: K) {
    entries.remove(key)
  }

  open fun findValue(key: K): V? = entries[key]

  /**
   * Snapshot list in no defined order.
   */
  open fun all(): List<V> = entries.values.toList()

  fun clear() {
    entries.clear()
  }
}
