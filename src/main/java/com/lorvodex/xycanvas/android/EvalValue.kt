/*
 * Wraps any value with a type tag chosen by `from`, which turns Int into Long and Float and other
 * numbers into Double, so that evaluation code can test the tag with the is* methods and convert
 * with the as* methods. Conversions that don't fit the tag throw IllegalArgumentException or
 * EvaluateException. Null is held as a NULL tag over a placeholder object, and value() maps it
 * back to null.
 */
package com.lorvodex.xycanvas.android

import com.lorvodex.xycanvas.android.core.convertToNumber

/**
 * The constructor is private, so every instance comes from `from`; rawValue is therefore never
 * null and is already in the form its tag implies.
 */
class EvalValue private constructor(private val rawValue: Any, private val valueType: ValueType) {

    fun value(): Any? {
        return if (isNull()) null else rawValue
    }

    /**
     * A STRING gives true only for "true" in any letter case and false for any other text, so
     * "yes" is false; all other tags throw.
     */
    fun asBoolean(): Boolean {
        if (valueType == ValueType.BOOLEAN) {
            return rawValue as Boolean
        }

        if (valueType == ValueType.STRING) {
            return rawValue.toString().toBoolean()
        }

        throw IllegalArgumentException("not a boolean value")
    }

    fun asDouble(): Double {
        return asNumber().toDouble()
    }

    fun asFloat(): Float {
        return asNumber().toFloat()
    }

    /**
     * A DOUBLE is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
     */
    fun asInt(): Int {
        return asNumber().toInt()
    }

    fun asLong(): Long {
        return asNumber().toLong()
    }

    fun asList(): List<*> {
        if (isList()) {
            return rawValue as List<*>
        }

        throw IllegalArgumentException("can't convert $valueType as list")
    }

    fun asMap(): Map<*, *> {
        if (isMap()) {
            return rawValue as Map<*, *>
        }

        throw IllegalArgumentException("can't convert $valueType as map")
    }

    /**
     * STRING text is handed to convertToNumber, and an EvaluateException from it is rethrown with
     * a message naming the value and its tag.
     */
    fun asNumber(): Number {
        if (valueType == ValueType.LONG || valueType == ValueType.DOUBLE) {
            return rawValue as Number
        }

        if (valueType == ValueType.STRING) {
            try {
                return convertToNumber(rawValue.toString())
            } catch (e: EvaluateException) {
                throw EvaluateException("Can't convert $rawValue($valueType) to number")
            }
        }

        throw EvaluateException("Can't convert $rawValue($valueType) to number")
    }

    fun asString(): String {
        if (valueType == ValueType.STRING) {
            return rawValue.toString()
        }
        return rawValue.toString()
    }

    fun isNumber(): Boolean {
        return valueType == ValueType.LONG || valueType == ValueType.DOUBLE
    }

    fun isLong(): Boolean {
        return valueType == ValueType.LONG
    }

    fun isDouble(): Boolean {
        return valueType == ValueType.DOUBLE
    }

    fun isBoolean(): Boolean {
        return valueType == ValueType.BOOLEAN
    }

    fun isString(): Boolean {
        return valueType == ValueType.STRING
    }

    fun isMap(): Boolean {
        return valueType == ValueType.MAP
    }

    fun isList(): Boolean {
        return valueType == ValueType.LIST
    }

    fun isNull(): Boolean {
        return valueType == ValueType.NULL
    }


    enum class ValueType {
        LONG,
        DOUBLE,
        BOOLEAN, STRING, MAP, LIST, OBJECT, NULL
    }

    companion object {
        /**
         * Case order matters: Int, Long, Float and Double are matched before the general Number
         * case, so any other number, such as a Short 3, becomes DOUBLE 3.0.
         */
        fun from(value: Any?): EvalValue {
            return when (value) {
                // a fresh placeholder object stands in for null
                null -> EvalValue(Any(), ValueType.NULL)
                is Int -> EvalValue(value.toLong(), ValueType.LONG)
                is Long -> EvalValue(value, ValueType.LONG)
                is Float -> EvalValue(value.toDouble(), ValueType.DOUBLE)
                is Double -> EvalValue(value, ValueType.DOUBLE)
                is Number -> EvalValue(value.toDouble(), ValueType.DOUBLE)
                is CharSequence -> EvalValue(value, ValueType.STRING)
                is Boolean -> EvalValue(value, ValueType.BOOLEAN)
                is List<*> -> EvalValue(value, ValueType.LIST)
                is Map<*, *> -> EvalValue(value, ValueType.MAP)
                else -> EvalValue(value, ValueType.OBJECT)
            }
        }
    }

    /**
     * Equality and hashing use only the wrapped value, not the tag, so from(1) and from(1L) are
     * equal because both hold Long 1.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (rawValue != (other as EvalValue).rawValue) return false

        return true
    }

    override fun hashCode(): Int {
        return rawValue.hashCode()
    }

    override fun toString(): String {
        return if (isNull()) "NULL($valueType)" else "${rawValue}($valueType)"
    }


}
