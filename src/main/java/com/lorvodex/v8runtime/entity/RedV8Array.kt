/*
 * Wraps a mutable list as the array case; addElement appends in place.
 */
package com.lorvodex.v8runtime.entity

data class RedV8Array(val elements: MutableList<RedV8Value> = mutableListOf()) : RedV8Value() {

  fun addElement(value: RedV8Value) {
    elements.add(value)
  }
}
