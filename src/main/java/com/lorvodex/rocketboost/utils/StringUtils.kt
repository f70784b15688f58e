/*
 * Splits a string on a single character and drops empty tokens, for parsing space-separated text
 * such as the thread stat lines read in ThreadUtils.
 */
package com.lorvodex.rocketboost.utils

import com.lorvodex.xhs.log.XHSLog

internal object StringUtils {

    /**
     * Runs of separators and leading or trailing separators yield no tokens: "a  b " split on ' '
     * gives ["a", "b"]. Null gives null, and "" gives an empty array.
     */
    fun split(str: String?, separatorChar: Char): Array<String>? {
        return splitPreserving(str, separatorChar, false)
    }

    private fun splitPreserving(
        str: String?,
        separatorChar: Char,
        preserveAllTokens: Boolean
    ): Array<String>? {
        try {
            if (str == null) {
                return null
            }
            val len = str.length
            if (len == 0) {
                return arrayOf()
            }
            val list: MutableList<String> = mutableListOf()
            var i = 0
            var start = 0
            var match = false
            // lastMatch only matters when preserving tokens: it lets a trailing separator add a
            // final empty token, so "a," gives ["a", ""].
            var lastMatch = false
            while (i < len) {
                if (str[i] == separatorChar) {
                    if (match || preserveAllTokens) {
                        val item: String = str.substring(start, i)
                        list.add(item)
                        match = false
                        lastMatch = true
                    }
                    start = ++i
                    continue
                }
                lastMatch = false
                match = true
                i++
            }
            if (match || preserveAllTokens && lastMatch) {
                val item: String = str.substring(start, i)
                list.add(item)
            }
            return list.toTypedArray()
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("StringUtils", "splitWorker: error!", t)
        }
        return null
    }
}
