/*
 * Lists the start offsets of non-overlapping, case-sensitive matches of a string in a char
 * sequence, in ascending order.
 */
package com.lorvodex.dots.component.util

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 查找字符串中所有子串的索引
 */
fun CharSequence.findAllIndices(string: String): List<Int> {
    val result: PatchProxyResult = PatchProxy.proxy2Para(this, string, null, Class.forName("com.lorvodex.dots.component.util.StringExtKt"), 71809)
    if(result.isSupported) {
        return result.result as List<Int>
    } else {
        val indices: MutableList<Int> = ArrayList<Int>()
        // An empty pattern yields an empty list rather than a match at every position.
        if (string.isEmpty()) {
            return indices
        }
        var startIndex = indexOf(string, 0, false)
        while (startIndex != -1) {
            indices.add(startIndex)
            if (startIndex + string.length >= length) {
                break
            } else {
                // The search resumes after the whole match, so "aaaa" with "aa" gives [0, 2], not
                // [0, 1, 2].
                startIndex = indexOf(string, startIndex + string.length, false)
            }
        }
        return indices
    }
}
