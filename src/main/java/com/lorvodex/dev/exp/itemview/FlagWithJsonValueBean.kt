/*
 * Holds a string, a boolean, a long and a float, each with a fixed default; toString lists all
 * four by name.
 */
package com.lorvodex.dev.exp.itemview

import androidx.annotation.Keep

@Keep
data class FlagWithJsonValueBean(var key1: String = "", var key2: Boolean = false, var key3: Long = -99999, var key4: Float = -0.9999f) {
    override fun toString(): String {
        return "FlagWithJsonValueBean(key1=$key1, key2=$key2, key3=$key3, key4=$key4)"
    }

}
