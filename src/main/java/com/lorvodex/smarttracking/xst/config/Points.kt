/*
 * Holds configured point ids and keys and tests a point against them.
 */
package com.lorvodex.smarttracking.xst.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class Points {
    var pids: List<Int> = emptyList()

    var keys: List<String> = emptyList()

    fun test(pid: Int): Boolean {
        return pids.contains(pid)
    }

    fun test(key: String): Boolean {
        return keys.contains(key)
    }

    /**
     * True if pid is listed, or key is non-null and listed; a null key only checks pid.
     */
    fun test(pid: Int, key: String? = ""): Boolean {
        return pids.contains(pid) || key != null && keys.contains(key)
    }

    override fun toString(): String {
        return "Points(pids=$pids, keys=$keys)"
    }
}
