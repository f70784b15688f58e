/*
 * Wraps a string-keyed mutable map; put replaces any existing entry for a key.
 */
package com.lorvodex.v8runtime.entity

data class RedV8Object(val props: MutableMap<String, RedV8Value> = mutableMapOf()) : RedV8Value() {

  fun put(key: String, value: RedV8Value) {
    props[key] = value
  }
}
