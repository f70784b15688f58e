/*
 * Converts values read from J2V8 into the RedV8Value hierarchy. convertToRedV8Value dispatches on
 * runtime type. Arrays and objects recurse per element into nested RedV8 containers, while
 * functions are wrapped rather than converted. Other values become RedV8Other holding their
 * toString text, and null becomes RedV8Null.
 */
package com.lorvodex.v8runtime.utils

import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import com.lorvodex.v8runtime.entity.RedV8Array
import com.lorvodex.v8runtime.entity.RedV8Boolean
import com.lorvodex.v8runtime.entity.RedV8Double
import com.lorvodex.v8runtime.entity.RedV8Float
import com.lorvodex.v8runtime.entity.RedV8Function
import com.lorvodex.v8runtime.entity.RedV8Int
import com.lorvodex.v8runtime.entity.RedV8Null
import com.lorvodex.v8runtime.entity.RedV8Number
import com.lorvodex.v8runtime.entity.RedV8Object
import com.lorvodex.v8runtime.entity.RedV8Other
import com.lorvodex.v8runtime.entity.RedV8String
import com.lorvodex.v8runtime.entity.RedV8UnDefined
import com.lorvodex.v8runtime.entity.RedV8Value

fun Any?.convertOtherToRedV8Value(): RedV8Value =
    this?.run {
        RedV8Other(this.toString())
    } ?: RedV8Null(this)

fun V8Array.convertToRedV8Array(): RedV8Array =
    RedV8Array().apply {
        // A released or undefined array converts to an empty RedV8Array.
        if (!this@convertToRedV8Array.isUndefined && !this@convertToRedV8Array.isReleased) {
            for (i in 0 until this@convertToRedV8Array.length()) {
                this.addElement(this@convertToRedV8Array.get(i).convertToRedV8Value())
            }
        }
    }

/**
 * The return type is RedV8Value because an undefined object yields RedV8UnDefined.
 */
fun V8Object.convertToRedV8Object(): RedV8Value {
    return RedV8Object().apply {
        // A released object yields an empty RedV8Object.
        if (this@convertToRedV8Object.isReleased) return@apply
        // This non-local return leaves the whole function, skipping the RedV8Object.
        if (this@convertToRedV8Object.isUndefined) return RedV8UnDefined() // undefined 对象直接返回 RedV8UnDefined

        for (key in this@convertToRedV8Object.keys) {
            this.put(key, this@convertToRedV8Object[key].convertToRedV8Value())
        }
    }
}

/**
 * Order matters: Int, Double and Float precede Number, so Long or Short fall to RedV8Number.
 * V8Array and V8Function precede V8Object because both extend it.
 */
fun Any?.convertToRedV8Value(): RedV8Value =
    when (this) {
        is Int -> RedV8Int(this)
        is Double -> RedV8Double(this)
        is Float -> RedV8Float(this)
        is Number -> RedV8Number(this)
        is Boolean -> RedV8Boolean(this)
        is String -> RedV8String(this)
        is V8Array -> this.convertToRedV8Array()
        is V8Function -> this.convertToRedV8Function()
        is V8Object -> this.convertToRedV8Object()
        else -> this.convertOtherToRedV8Value()
    }

/**
 * Wraps the live handle itself rather than copying anything.
 */
fun V8Function.convertToRedV8Function(): RedV8Function =
    RedV8Function(this)
