package com.qualenex.diandian.utils

/**
 * Emoji表情处理工具类
 * 
 * @description 提供Emoji表情识别和处理的工具方法，包括检测Emoji位置、解析Emoji组合等功能
 */
object EmojiUtils {

    /**
     * 匹配文本指定位置的Emoji表情
     * 
     * @param text 文本内容
     * @param start 起始位置
     * @param end 结束位置
     * @return Emoji信息对象，如果不是Emoji则返回null
     */
    fun matchEmojiAt(text: CharSequence, start: Int, end: Int): EmojiInfo? {
        // A negative start or an empty range gives null. Nothing here checks end against
        // text.length, so the caller must keep it within bounds.
        if (start >= end || start < 0) return null
        
        val char = text[start]
        
        // 基本Emoji字符范围检测
        if (!isEmojiChar(char)) return null
        
        var emojiLength = 1
        // 高代理项后紧跟低代理项时，整个代理对作为一个字符
        if (Character.isHighSurrogate(char) && start + 1 < end && Character.isLowSurrogate(text[start + 1])) {
            emojiLength = 2
        }
        val nextIndex = start + emojiLength
        
        // 紧跟肤色修饰符或零宽度连接符时，继续检测Emoji组合字符
        if (nextIndex < end) {
            val nextChar = text[nextIndex]
            // The length grows past the first character only when it is followed by a modifier
            // or a joiner. Otherwise a match is that one character.
            if (isSkinToneModifierAt(text, nextIndex, end) || isZeroWidthJoiner(nextChar)) {
                emojiLength++
                var currentIndex = nextIndex + 1
                // 最多检测到start + 8之前
                while (currentIndex < end && currentIndex < start + 8) {
                    val followChar = text[currentIndex]
                    // Scanning stops at the first char that is not a modifier, a joiner or an
                    // emoji char. That char is not counted.
                    if (!isSkinToneModifier(followChar) && !isZeroWidthJoiner(followChar) && !isEmojiChar(followChar)) {
                        break
                    }
                    emojiLength++
                    currentIndex++
                }
            }
        }
        
        return EmojiInfo(emojiLength)
    }

    /**
     * 检测字符是否为Emoji字符
     * 
     * @param char 待检测字符
     * @return 是否为Emoji字符
     */
    private fun isEmojiChar(char: Char): Boolean {
        val code = char.code
        
        return when {
            // 常用Emoji范围
            code in 0x1F600..0x1F64F -> true  // 表情符号
            code in 0x1F300..0x1F5FF -> true  // 杂项符号和象形文字
            code in 0x1F680..0x1F6FF -> true  // 交通和地图符号
            code in 0x1F700..0x1F77F -> true  // 炼金术符号
            code in 0x1F780..0x1F7FF -> true  // 几何图形扩展
            code in 0x1F800..0x1F8FF -> true  // 补充箭头
            code in 0x1F900..0x1F9FF -> true  // 补充符号和象形文字
            code in 0x1FA00..0x1FA6F -> true  // 国际象棋符号
            code in 0x2600..0x26FF -> true    // 杂项符号
            code in 0x2700..0x27BF -> true    // 装饰符号
            code in 0xFE0F..0xFE0F -> true    // 变体选择器
            // Either surrogate half is accepted on its own.
            Character.isHighSurrogate(char) -> true  // 高代理项
            Character.isLowSurrogate(char) -> true   // 低代理项
            else -> false
        }
    }

    /**
     * 检测字符是否为零宽度连接符
     * 
     * @param char 待检测字符
     * @return 是否为零宽度连接符
     */
    private fun isZeroWidthJoiner(char: Char): Boolean {
        return char == '\u200D'
    }

    /**
     * 检测字符是否为肤色修饰符
     * 
     * @param char 待检测字符
     * @return 是否为肤色修饰符
     */
    private fun isSkinToneModifier(char: Char): Boolean {
        val code = char.code
        return code in 0x1F3FB..0x1F3FF  // 肤色修饰符范围
    }

    /**
     * 检测指定位置的代理对是否为肤色修饰符
     */
    private fun isSkinToneModifierAt(text: CharSequence, index: Int, end: Int): Boolean {
        return index + 1 < end && Character.codePointAt(text, index) in 0x1F3FB..0x1F3FF
    }

    /**
     * Emoji信息数据类
     * 
     * @param length Emoji长度（字符数）
     */
    class EmojiInfo(private val length: Int) {

        /**
         * 获取Emoji长度
         * 
         * @return Emoji长度（字符数）
         */
        fun getLength(): Int = length

        /**
         * Identity is the length alone, so any two matches of the same length are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EmojiInfo) return false
            return length == other.length
        }

        override fun hashCode(): Int = length

        override fun toString(): String = "EmojiInfo(length=$length)"
    }
}
