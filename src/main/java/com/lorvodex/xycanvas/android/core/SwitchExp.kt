/*
 * Declares a typed key lookup: every method takes a string key plus a fallback whose type matches
 * the result, in Boolean, String, Int, Long and Double overloads across four method families.
 * Callers choose the overload by the type of fallback they pass, so a literal 0 selects Int and 0L
 * selects Long. The companion DEFAULT implements every method by throwing IllegalStateException,
 * so any lookup through it fails until another implementation is supplied.
 */
package com.lorvodex.xycanvas.android.core

interface SwitchExp {

    /**
     * The overloads differ only by fallback type, and Kotlin resolves the call at compile time
     * from the argument. For example, getExpValue("k", 1.0) picks the Double version and
     * getExpValue("k", "x") the String one.
     */
    fun getExpValue(key: String, defaultVal: Boolean): Boolean

    fun getExpValue(key: String, defaultVal: String): String

    fun getExpValue(key: String, defaultValue: Int): Int

    fun getExpValue(key: String, defaultValue: Long): Long

    fun getExpValue(key: String, defaultVal: Double): Double

    /**
     * This family has the same five fallback types and parameter shape as getExpValue, so the
     * method name alone chooses between the two families.
     */
    fun getExpValueJustOnce(key: String, defaultValue: Boolean): Boolean

    fun getExpValueJustOnce(key: String, defaultValue: String): String

    fun getExpValueJustOnce(key: String, defaultValue: Int): Int

    fun getExpValueJustOnce(key: String, defaultValue: Long): Long

    fun getExpValueJustOnce(key: String, defaultValue: Double): Double

    /**
     * Every result type in this interface is non-null, so an implementation must return a value or
     * throw for each key.
     */
    fun getConfigValueNotNull(key: String, defaultVal: Boolean): Boolean

    fun getConfigValueNotNull(key: String, defaultVal: String): String

    fun getConfigValueNotNull(key: String, defaultVal: Int): Int

    fun getConfigValueNotNull(key: String, defaultVal: Long): Long

    fun getConfigValueNotNull(key: String, defaultVal: Double): Double

    /**
     * This family mirrors getConfigValueNotNull overload for overload, again separated from it
     * only by method name.
     */
    fun getConfigValueJustOnceNotNull(key: String, defaultVal: Boolean): Boolean

    fun getConfigValueJustOnceNotNull(key: String, defaultVal: String): String

    fun getConfigValueJustOnceNotNull(key: String, defaultVal: Int): Int

    fun getConfigValueJustOnceNotNull(key: String, defaultVal: Long): Long

    fun getConfigValueJustOnceNotNull(key: String, defaultVal: Double): Double

    companion object {
        /**
         * DEFAULT implements all twenty methods, and each call throws with the same message
         * whatever key and fallback are passed. Code holding DEFAULT therefore fails at its first
         * lookup instead of returning the fallback.
         */
        val DEFAULT: SwitchExp = object : SwitchExp {
            // error() returns Nothing, which fits any declared return type, so one expression body
            // serves every overload.
            override fun getExpValue(key: String, defaultVal: Boolean): Boolean =
                error("SwitchExp is not init.")

            override fun getExpValue(key: String, defaultVal: String): String =
                error("SwitchExp is not init.")

            override fun getExpValue(key: String, defaultVal: Int): Int = error("SwitchExp is not init.")

            override fun getExpValue(key: String, defaultValue: Long): Long =
                error("SwitchExp is not init.")

            override fun getExpValue(key: String, defaultVal: Double): Double =
                error("SwitchExp is not init.")

            override fun getExpValueJustOnce(key: String, defaultVal: Boolean): Boolean =
                error("SwitchExp is not init.")

            override fun getExpValueJustOnce(key: String, defaultVal: String): String =
                error("SwitchExp is not init.")

            override fun getExpValueJustOnce(key: String, defaultVal: Int): Int =
                error("SwitchExp is not init.")

            override fun getExpValueJustOnce(key: String, defaultValue: Long): Long =
                error("SwitchExp is not init.")

            override fun getExpValueJustOnce(key: String, defaultVal: Double): Double =
                error("SwitchExp is not init.")

            override fun getConfigValueNotNull(key: String, defaultVal: Boolean): Boolean =
                error("SwitchExp is not init.")

            override fun getConfigValueNotNull(key: String, defaultVal: String): String =
                error("SwitchExp is not init.")

            override fun getConfigValueNotNull(key: String, defaultVal: Int): Int =
                error("SwitchExp is not init.")

            override fun getConfigValueNotNull(key: String, defaultVal: Long): Long =
                error("SwitchExp is not init.")

            override fun getConfigValueNotNull(key: String, defaultVal: Double): Double =
                error("SwitchExp is not init.")

            override fun getConfigValueJustOnceNotNull(key: String, defaultVal: Boolean): Boolean =
                error("SwitchExp is not init.")

            override fun getConfigValueJustOnceNotNull(key: String, defaultVal: String): String =
                error("SwitchExp is not init.")

            override fun getConfigValueJustOnceNotNull(key: String, defaultVal: Int): Int =
                error("SwitchExp is not init.")

            override fun getConfigValueJustOnceNotNull(key: String, defaultVal: Long): Long =
                error("SwitchExp is not init.")

            override fun getConfigValueJustOnceNotNull(key: String, defaultVal: Double): Double =
                error("SwitchExp is not init.")

        }
    }
}
