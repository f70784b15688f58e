/*
 * Turns Kotlin values into XyJSValue wrappers, with one typed builder per kind. toJSValue chooses
 * among them by runtime type.
 */
package com.midenor.android.dsl.jsengine

class XyCanvasJSValueFactory {
    fun fromNumber(number: Number): RealNumber {
        return RealNumber(number)
    }

    fun fromInt(any: Int): RealInt {
        return RealInt(any)
    }

    fun fromDouble(d: Double): RealDouble {
        return RealDouble(d)
    }

    fun fromFloat(f: Float): RealFloat {
        return RealFloat(f)
    }

    fun fromString(value: String): RealString {
        return RealString(value)
    }

    fun toJSValue(value: Any): XyJSValue {
        // Branch order matters. Int, Double and Float are checked before the general Number case,
        // so 5 becomes a RealInt while a Long 5 falls through to RealNumber. Unmatched types, such
        // as a List, map to XYNullJSValue.
        return if (value is String) {
            fromString(value as String)
        } else if (value is Int) {
            fromInt((value as Int?)!!)
        } else if (value is Double) {
            fromDouble((value as Double?)!!)
        } else if (value is Float) {
            fromFloat((value as Float?)!!)
        } else if (value is Number) {
            fromNumber((value as Number?)!!)
        } else if (value is Boolean) {
            RealBoolean((value as Boolean?)!!)
        } else {
            XYNullJSValue
        }
    }

    companion object {
        /**
         * Returns a new instance on every call.
         */
        fun create(): XyCanvasJSValueFactory {
            return XyCanvasJSValueFactory()
        }
    }
}
