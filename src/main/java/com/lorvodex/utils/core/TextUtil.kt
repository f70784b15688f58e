/*
 * Measures and truncates text by display width. Characters in certain CJK, punctuation and
 * fullwidth blocks count 2, and all others count 1. getWidth sums these widths one char at a time.
 * substringByWidth spends a width budget from the start of the text and also treats chars flagged
 * by isEmojiCharacter as two-char units that cost 2.
 */
package com.lorvodex.utils.core

import java.lang.Character.UnicodeBlock

import kotlin.jvm.JvmStatic

object TextUtil {
    /**
     * 获取文本宽度，中文为2 英文为1
     */
    @JvmStatic
    fun getWidth(cs: CharSequence?): Int {
        if (cs == null || cs.isEmpty()) {
            return 0
        }
        val len = cs.length
        var count = 0
        for (i in 0 until len) {
            // Surrogate halves fall outside the checked blocks, so a surrogate pair adds 1 per
            // half, 2 in total.
            if (isCjkChar(cs[i])) {
                count += 2
            } else {
                count++
            }
        }
        return count
    }

    /**
     * 按照字符宽度截取文本
     *
     * @param cs        原始文本
     * @param len        需要保留的字符宽度
     * @return 截取后的文本
     */
    @JvmStatic
    fun substringByWidth(cs: CharSequence, len: Int): CharSequence {
        // j is the last index kept. If it stays -1, nothing fit and an empty string is returned.
        var j = -1
        var remain = len
        run {
            var i = 0
            while (i < cs.length && remain > 0) {
                if (isCjkChar(cs[i])) {
                    i++
                    remain -= 2
                } else if (isEmojiCharacter(cs[i])) { // surrogate pair, handled as a single unit
                    i += 2
                    remain -= 2
                } else {
                    i++
                    remain--
                }
                // Example: "ab中" with len 3 leaves 2 after 'a' (j=0) and 1 after 'b' (j=1). '中'
                // drives it to -1, so j stays 1 and "ab" is returned.
                if (remain >= 0)
                    // minOf clamps j when a flagged char is last and i + 2 runs past the end.
                    j = minOf(i, cs.length) - 1
            }
        }
        return if (j >= 0) {
            cs.subSequence(0, j + 1)
        } else {
            ""
        }
    }

    @JvmStatic
    private fun isCjkChar(c: Char): Boolean {
        val ub = UnicodeBlock.of(c)
        // GENERAL_PUNCTUATION covers marks such as curly quotes and dashes, so they count as width
        // 2 even in Latin text.
        return ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub === UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub === UnicodeBlock.GENERAL_PUNCTUATION
                || ub === UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub === UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
    }

    /**
     * 不是合法的普通字符时返回true，如代理对（emoji）
     */
    @JvmStatic
    private fun isEmojiCharacter(codePoint: Char): Boolean {
        // Returns true for chars outside the listed ranges: the surrogates D800–DFFF, FFFE, FFFF,
        // and control chars other than NUL, tab, LF and CR.
        return !(codePoint == '\u0000' || codePoint == '\t' || codePoint == '\n' || codePoint == '\r'
                || codePoint in '\u0020'..'\uD7FF'
                || codePoint in '\uE000'..'\uFFFD'
                || codePoint.toInt() in 0x10000..0x10FFFF)
    }
}
