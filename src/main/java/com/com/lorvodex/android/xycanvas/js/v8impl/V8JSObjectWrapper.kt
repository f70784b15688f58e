/*
 * Exposes a V8 object as an XyJSObject, passing every property read through the shared
 * V8JSValueAdapter so nested arrays, functions and objects come back wrapped and other values come
 * from the context's value factory.
 */
package com.com.lorvodex.android.xycanvas.js.v8impl

import com.eclipsesource.v8.V8Object
import com.midenor.android.dsl.jsengine.RealString
import com.midenor.android.dsl.jsengine.XyJSArray
import com.midenor.android.dsl.jsengine.XyJSContext
import com.midenor.android.dsl.jsengine.XyJSObject
import com.midenor.android.dsl.jsengine.XyJSValue

open class V8JSObjectWrapper(val context: XyJSContext, val adapter: V8JSValueAdapter, val v8Object: V8Object) : XyJSObject {
  /**
   * Builds a new map on every access by converting each key's value; an object with no keys gives
   * an empty map.
   */
  override val all: Map<String, XyJSValue> get() {
    val keys = v8Object.keys
    val map = HashMap<String, XyJSValue>()
    keys.forEach {
      map[it] = adapter.toJSValue(v8Object[it])
    }
    return map
  }

  override fun getProperty(key: String): XyJSValue = adapter.toJSValue(v8Object[key])

  override fun getString(key: String): RealString {
    return RealString(v8Object.getString(key))
  }


  override fun getArray(key: String): XyJSArray = adapter.toJSValue(v8Object.getArray(key)) as XyJSArray

  override fun toString(): String = v8Object.toString()
}
