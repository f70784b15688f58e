package com.lorvodex.xhs.emoji

object EmojiUtils {

    /**
     * Extracts an emoji sequence from a [CharSequence], starting at [startIndex], to the longest sequence of
     * emojis found between [startIndex] and [endIndex].
     * null if no Emoji start is found at [startIndex]
     */

    fun extractEmojiSequence(seq: CharSequence, startIndex: Int, endIndex: Int): CharSequence? {
        // Needs 0 <= startIndex < endIndex and startIndex inside seq; endIndex past seq.length is
        // capped rather than rejected.
        if (startIndex !in 0 until endIndex || startIndex >= seq.length) return null
        val endIndexCapped = endIndex.coerceAtMost(seq.length)

        // extract first emoji
        val codePointAtStart = Character.codePointAt(seq, startIndex)
        if (!isEmojiCodePoint(codePointAtStart)) return null // The first emoji codepoint was not found.
        var nextIndex = startIndex + Character.charCount(codePointAtStart)

        // extract potential modifiers
        while (nextIndex < endIndexCapped) {
            val nextCodePoint = Character.codePointAt(seq, nextIndex)
            // Plain emoji code points also continue the run, so adjacent separate emojis come back
            // as one sequence.
            if (nextCodePoint == ZERO_WIDTH_JOINER.toInt() || isSkinToneModifier(nextCodePoint) || isEmojiCodePoint(nextCodePoint)) {
                // E.g. thumbs-up (U+1F44D) plus skin tone (U+1F3FD) is two surrogate pairs, four
                // chars.
                nextIndex += Character.charCount(nextCodePoint)
            } else {
                break
            }
        }

        // codePointAt may read a pair straddling endIndexCapped, pushing nextIndex one past it.
        nextIndex = nextIndex.coerceAtMost(endIndexCapped)
        return seq.subSequence(startIndex, nextIndex)
    }

    /**
     * @return true if the code point passed belongs to a Unicode range of Emojis, false otherwise
     */
    fun isEmojiCodePoint(codePoint: Int): Boolean {
        return codePoint in 0x1F300..0x1FAFF
                || codePoint in 0x2600..0x27BF
                || codePoint == 0x0FE0F
    }

    fun isSkinToneModifier(codePoint: Int): Boolean =
        codePoint in 0x1F3FB..0x1F3FF

    private const val ZERO_WIDTH_JOINER = 0x200D.toChar()

}
