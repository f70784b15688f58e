/*
 * Converts values both ways between J2V8 handles and the Xy value types. toJSValue wraps arrays,
 * functions and objects in classes that keep this adapter, so their contents are converted only
 * when read, and hands every other value to the context's value factory. fromJSValue unwraps
 * primitives to plain Kotlin values and rebuilds an XyJSObject as a new V8Object on this runtime.
 */
package com.com.lorvodex.android.xycanvas.js.v8impl

import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import com.midenor.android.dsl.jsengine.XyJSBoolean
import com.midenor.android.dsl.jsengine.XyJSContext
import com.midenor.android.dsl.jsengine.XyJSDouble
import com.midenor.android.dsl.jsengine.XyJSFloat
import com.midenor.android.dsl.jsengine.XyJSInt
import com.midenor.android.dsl.jsengine.XyJSNumber
import com.midenor.android.dsl.jsengine.XyJSObject
import com.midenor.android.dsl.jsengine.XyJSString
import com.midenor.android.dsl.jsengine.XyJSValue
import com.midenor.android.dsl.jsengine.XyJSValueAdapter

open class V8JSValueAdapter(val v8: V8, val context: XyJSContext) : XyJSValueAdapter<Any> {
  override fun toJSValue(ele: Any): XyJSValue {
    // V8Array and V8Function are V8Object subclasses, so they are checked first
    return when (ele) {
      is V8Array -> {
        V8JSArrayWrapper(this, ele)
      }
      is V8Function -> {
        V8FunctionWrapper(this, ele, context)
      }
      is V8Object -> {
        V8JSObjectWrapper(context, this, ele)
      }
      else -> {
        context.valueFactory.toJSValue(ele)
      }
    }
  }

  /**
   * Branches are tried in order, and a value that matches none of them yields an empty string.
   */
  override fun fromJSValue(xyJsValue: XyJSValue): Any {
    return when (xyJsValue) {
      is XyJSString -> {
        xyJsValue.value
      }
      is XyJSInt -> {
        xyJsValue.value
      }
      is XyJSFloat -> {
        xyJsValue.value
      }
      is XyJSDouble -> {
        xyJsValue.value
      }
      is XyJSNumber -> {
        xyJsValue.value
      }
      is XyJSBoolean -> {
        xyJsValue.value
      }
      is XyJSObject -> {
        // Only properties holding primitive values are copied, so nested objects and other values
        // match no branch and are left out, giving a result one level deep; the V8Object is
        // created on v8 and is not released here.
        val v8Object = V8Object(v8)
        for (key in xyJsValue.all.keys) {
          when (val value = xyJsValue.getProperty(key)) {
            is XyJSBoolean -> {
              v8Object.add(key, value.value)
            }
            is XyJSString -> {
              v8Object.add(key, value.value)
            }
            is XyJSInt -> {
              v8Object.add(key, value.value)
            }
            is XyJSDouble -> {
              v8Object.add(key, value.value)
            }
            is XyJSFloat -> {
              // Floats are widened to Double, so 1.5f is stored as 1.5.
              v8Object.add(key, value.value.toDouble())
            }
            is XyJSNumber -> {
              v8Object.add(key, value.value.toDouble())
            }
          }
        }
        v8Object
      }
      else -> {
        ""
      }
    }
  }
}
