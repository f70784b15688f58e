/*
 * Decides whether an emoji sequence starts at a given index of a CharSequence and, if so, returns
 * that whole run of UTF-16 chars so it can be handled as one unit. findEmojiSequence reads the
 * first code point and checks it against the regional indicator range and the EMOJI_CODE_POINTS
 * set. It then asks getEmojiExtensionLength how many chars of skin-tone modifier, variation
 * selector with keycap, or tag run follow the base. A zero-width joiner after that makes it
 * recurse on the rest, so joined sequences are matched left to right as a chain. All lengths and
 * offsets count UTF-16 chars, not code points, and every check reads tables that the object's init
 * block fills once.
 */
package com.lorvodex.redview.textview.selection

/**
 * Holds no state besides the lookup tables; the methods take the text and bounds as arguments and
 * can be called in any order once the object is loaded.
 */
object TextSelectionEmojiUtils {

    /**
     * Returns the emoji run that begins exactly at start, or null when no emoji begins there; the
     * result always starts at start, so its length is how far a caller can step forward. Example:
     * a man emoji 0x1F468 (2 chars), a joiner (1 char) and a laptop 0x1F4BB (2 chars) give a
     * joiner at start+2, a recursive result of 2 chars from start+3, and a total length of 2+1+2 =
     * 5.
     */
    fun findEmojiSequence(seq: CharSequence, start: Int, end: Int): CharSequence? {
        // An empty or inverted range holds no emoji; this is also where the joiner recursion stops
        // when a joiner is the last char before end.
        if (start >= end) {
            return null
        }

        var offset = start

        // Character.codePointAt throws for an index at or past the text length, so end must not
        // exceed seq.length; an unpaired surrogate comes back as itself, matches no table, and
        // leads to null.
        val firstChar = Character.codePointAt(seq, offset)
        // charCount moves past the whole first code point: offset becomes start+1 for '#' and
        // start+2 for 0x1F600.
        offset += Character.charCount(firstChar)

        // a flag is made of two regional indicators
        if (isRegionalIndicator(firstChar)) {
            // A lone regional indicator at the end of the range is not a flag, so null.
            if (offset >= end) {
                return null
            } else {
                val codePoint = Character.codePointAt(seq, offset)
                // Only one pair is taken: four indicators in a row return the first 4 chars, and
                // the caller starts again at start+4 for the next flag.
                if (isRegionalIndicator(codePoint)) {
                    // Each indicator is a supplementary code point, so a flag slice is always 4
                    // chars long.
                    offset += Character.charCount(codePoint)
                    return seq.subSequence(start, offset)
                }
            }
            // An indicator followed by anything else is rejected; no modifier or joiner is looked
            // for after a flag.
            return null
        }

        // '#', '*' and the digits are in the set too, so plain keycap bases pass this check and
        // are sorted out below.
        if (!isEmojiCodePoint(firstChar)) {
            return null
        }

        // Zero at end or when no extension follows; only one kind of extension is measured, so a
        // modifier followed by 0xFE0F counts just the modifier's 2 chars.
        var emojiExtensionLength = getEmojiExtensionLength(seq, offset, end)

        offset += emojiExtensionLength

        // Reached when the base and its extension fill the rest of the range.
        if (offset >= end) {

            // A bare '#', '*' or digit at the end of the range is plain text and gives null; any
            // other emoji alone, or a keycap base with an extension such as '5' + 0xFE0F + 0x20E3
            // (3 chars), is returned. The slice ends at end, not offset, so an extension whose
            // counted chars run past end is cut at end.
            return if (emojiExtensionLength != 0 || !isKeycapBase(firstChar)) seq.subSequence(start, end) else null
        }

        // The code point right after the base and its extension decides whether the run stops here
        // or continues through a joiner.
        val c = Character.codePointAt(seq, offset)

        // A keycap base with no extension followed by more text, as in "12", is treated as digits
        // and gives null; a base followed directly by a joiner is let through to the joiner
        // branch.
        if (emojiExtensionLength == 0 && c != 0x200D && isKeycapBase(firstChar)) {
            return null
        }

        // a zero-width joiner links this emoji with the following one
        return if (c != 0x200D) {
            // Any code point other than a joiner ends the run just before it, so trailing text is
            // never included.
            seq.subSequence(start, offset)
        } else {
            // The joiner is one char, so the next element is searched from offset + 1 with the
            // same end; recursion depth grows by one per joiner in the chain.
            val subSequence = findEmojiSequence(seq, offset + 1, end)
            // If the part after a joiner is not an emoji, the whole chain is rejected rather than
            // cut back to before the joiner; otherwise the length counts the part before the
            // joiner, the joiner itself and everything matched after it.
            if (subSequence == null) null else seq.subSequence(start, offset + 1 + subSequence.length)
        }
    }

    /**
     * Returns how many UTF-16 chars at start extend the emoji base before them, or 0 if none do.
     * It recognises one skin-tone modifier, a 0xFE0F variation selector optionally followed by the
     * combining keycap 0x20E3, or a run of tag characters closed by a cancel tag, never a mix of
     * these.
     */
    fun getEmojiExtensionLength(charSequence: CharSequence, start: Int, end: Int): Int {

        // At or past end there is nothing left to extend with.
        if (start >= end) {
            return 0
        }

        var c = Character.codePointAt(charSequence, start)
        val intRange = TextSelectionEmojiUtils.EMOJI_MODIFIER_RANGE

        // Each modifier is one supplementary code point, hence 2 chars; a second modifier right
        // after is not counted.
        if (intRange.first <= c && intRange.last >= c) {
            return 2
        } else if (c == 0xFE0F) {
            // 0xFE0F is one char, and 0x20E3 right after it forms the keycap ending, giving 2: '#'
            // + 0xFE0F + 0x20E3 has an extension of 2. The start + 1 < end test keeps the
            // lookahead inside the range.
            return if (start + 1 < end && Character.codePointAt(charSequence, start + 1) == 0x20E3) 2 else 1
        } else {
            // tag characters must be closed by the cancel tag 917631
            var offset = start
            // Each pass consumes one tag and then reads the next code point. The loop ends either
            // by reaching end, meaning no cancel tag was found, or by meeting a code point outside
            // the tag range, which is then judged below.
            while (true) {
                val tagRange = TextSelectionEmojiUtils.TAG_SEQUENCE_RANGE
                if (tagRange.first <= c && tagRange.last >= c) {
                    // Tags 0xE0020..0xE007E are all supplementary, so the step is a fixed 2 chars.
                    offset += 2
                    if (offset < end) {
                        c = Character.codePointAt(charSequence, offset)
                        continue
                    } else {
                        // The tags ran to end with nothing after them, so the break leads to the
                        // final return of 0.
                        break
                    }
                }

                // Zero when no tag was seen (offset still equals start) or when the first non-tag
                // is not 0xE007F, the value right after the tag range. In the success branch, five
                // tags then the cancel tag give offset = start+10 here and a result of 10+2 = 12
                // chars.
                if (offset >= end || offset == start || c != 917631) {
                    return 0
                } else {
                    return offset + 2 - start
                }
            }
            // Reached only through the break above.
            return 0
        }
    }

    /**
     * The skin-tone modifiers 0x1F3FB..0x1F3FF fall inside the range added from 0x1F3F8, so a
     * modifier at start is taken as a base. 0xFE0F, 0x200D, 0x20E3 and the tag characters are not
     * in the set.
     */
    fun isEmojiCodePoint(c: Int): Boolean {
        return TextSelectionEmojiUtils.EMOJI_CODE_POINTS.contains(c)
    }

    fun isKeycapBase(c: Int): Boolean {
        // Int.toChar keeps the low 16 bits of the code point before the lookup in this 12-char
        // string of '#', '*' and '0' to '9'.
        return "#*0123456789".contains(c.toChar())
    }

    fun isRegionalIndicator(c: Int): Boolean {
        // 127462..127487 is 0x1F1E6..0x1F1FF, 26 code points; findEmojiSequence pairs two of them
        // into a flag.
        val intRange = TextSelectionEmojiUtils.REGIONAL_INDICATOR_RANGE

        return intRange.first <= c && intRange.last >= c
    }

    /**
     * Kotlin runs the object's property initializers and init blocks in declaration order, so this
     * set and the ranges below must stay above the init block that fills them. The capacity of
     * 2000 only presizes the hash table, which grows if more values are added. Anything added to
     * this mutable set later changes what isEmojiCodePoint accepts.
     */
    val EMOJI_CODE_POINTS = HashSet<Int>(2000)

    /**
     * Used by getEmojiExtensionLength; all five values are supplementary, so each modifier is 2
     * chars.
     */
    val EMOJI_MODIFIER_RANGE = 0x1F3FB..0x1F3FF

    /**
     * Decimal for 0xE0020..0xE007E; the cancel tag 917631 (0xE007F) lies just past the end of this
     * range and is tested on its own.
     */
    val TAG_SEQUENCE_RANGE = 917536..917630

    /**
     * These are the same values as the 0x1F1E6..0x1F1FF range added to EMOJI_CODE_POINTS.
     * findEmojiSequence tests this range first, so a regional indicator never takes the ordinary
     * emoji path.
     */
    val REGIONAL_INDICATOR_RANGE = 127462..127487

    init {
        // '#' (0x23) and '*' (0x2A) join the digits below as keycap bases: they pass
        // isEmojiCodePoint, and isKeycapBase then requires an extension or a joiner before they
        // count.
        EMOJI_CODE_POINTS.add(0x23)
        EMOJI_CODE_POINTS.add(0x2A)

        // addAll on an IntRange adds every value of the closed range, here '0' to '9'.
        EMOJI_CODE_POINTS.addAll(0x30..0x39)

        EMOJI_CODE_POINTS.add(0xA9)

        EMOJI_CODE_POINTS.add(0xAE)

        EMOJI_CODE_POINTS.add(0x203C)

        EMOJI_CODE_POINTS.add(0x2049)

        EMOJI_CODE_POINTS.add(0x2122)

        EMOJI_CODE_POINTS.add(0x2139)

        EMOJI_CODE_POINTS.addAll(0x2194..0x2199)

        EMOJI_CODE_POINTS.addAll(0x21A9..0x21AA)

        EMOJI_CODE_POINTS.addAll(0x231A..0x231B)

        EMOJI_CODE_POINTS.add(0x2328)

        EMOJI_CODE_POINTS.add(0x23CF)

        // Adjacent ranges such as this one and the next end up as one continuous block; the
        // HashSet ignores values added more than once.
        EMOJI_CODE_POINTS.addAll(0x23E9..0x23EC)

        EMOJI_CODE_POINTS.addAll(0x23ED..0x23EE)

        EMOJI_CODE_POINTS.add(0x23EF)

        EMOJI_CODE_POINTS.add(0x23F0)

        EMOJI_CODE_POINTS.addAll(0x23F1..0x23F2)

        EMOJI_CODE_POINTS.add(0x23F3)

        EMOJI_CODE_POINTS.addAll(0x23F8..0x23FA)

        EMOJI_CODE_POINTS.add(0x24C2)

        EMOJI_CODE_POINTS.addAll(0x25AA..0x25AB)

        EMOJI_CODE_POINTS.add(0x25B6)

        EMOJI_CODE_POINTS.add(0x25C0)

        EMOJI_CODE_POINTS.addAll(0x25FB..0x25FE)

        EMOJI_CODE_POINTS.addAll(0x2600..0x2601)

        EMOJI_CODE_POINTS.addAll(0x2602..0x2603)

        EMOJI_CODE_POINTS.add(0x2604)

        EMOJI_CODE_POINTS.add(0x260E)

        EMOJI_CODE_POINTS.add(0x2611)

        EMOJI_CODE_POINTS.addAll(0x2614..0x2615)

        EMOJI_CODE_POINTS.add(0x2618)

        EMOJI_CODE_POINTS.add(0x261D)

        EMOJI_CODE_POINTS.add(0x2620)

        EMOJI_CODE_POINTS.add(0x2622)

        EMOJI_CODE_POINTS.add(0x2623)

        EMOJI_CODE_POINTS.add(0x2626)

        EMOJI_CODE_POINTS.add(0x262A)

        EMOJI_CODE_POINTS.add(0x262E)

        EMOJI_CODE_POINTS.add(0x262F)

        EMOJI_CODE_POINTS.addAll(0x2638..0x2639)

        EMOJI_CODE_POINTS.add(0x263A)

        EMOJI_CODE_POINTS.add(0x2640)

        EMOJI_CODE_POINTS.add(0x2642)

        EMOJI_CODE_POINTS.addAll(0x2648..0x2653)

        EMOJI_CODE_POINTS.add(0x265F)

        EMOJI_CODE_POINTS.add(0x2660)

        EMOJI_CODE_POINTS.add(0x2663)

        EMOJI_CODE_POINTS.addAll(0x2665..0x2666)

        EMOJI_CODE_POINTS.add(0x2668)

        EMOJI_CODE_POINTS.add(0x267B)

        EMOJI_CODE_POINTS.add(0x267E)

        EMOJI_CODE_POINTS.add(0x267F)

        EMOJI_CODE_POINTS.add(0x2692)

        EMOJI_CODE_POINTS.add(0x2693)

        EMOJI_CODE_POINTS.add(0x2694)

        EMOJI_CODE_POINTS.add(0x2695)

        EMOJI_CODE_POINTS.addAll(0x2696..0x2697)

        EMOJI_CODE_POINTS.add(0x2699)

        EMOJI_CODE_POINTS.addAll(0x269B..0x269C)

        EMOJI_CODE_POINTS.addAll(0x26A0..0x26A1)

        EMOJI_CODE_POINTS.add(0x26A7)

        EMOJI_CODE_POINTS.addAll(0x26AA..0x26AB)

        EMOJI_CODE_POINTS.addAll(0x26B0..0x26B1)

        EMOJI_CODE_POINTS.addAll(0x26BD..0x26BE)

        EMOJI_CODE_POINTS.addAll(0x26C4..0x26C5)

        EMOJI_CODE_POINTS.add(0x26C8)

        EMOJI_CODE_POINTS.add(0x26CE)

        EMOJI_CODE_POINTS.add(0x26CF)

        EMOJI_CODE_POINTS.add(0x26D1)

        EMOJI_CODE_POINTS.add(0x26D3)

        EMOJI_CODE_POINTS.add(0x26D4)

        EMOJI_CODE_POINTS.add(0x26E9)

        EMOJI_CODE_POINTS.add(0x26EA)

        EMOJI_CODE_POINTS.addAll(0x26F0..0x26F1)

        EMOJI_CODE_POINTS.addAll(0x26F2..0x26F3)

        EMOJI_CODE_POINTS.add(0x26F4)

        EMOJI_CODE_POINTS.add(0x26F5)

        EMOJI_CODE_POINTS.addAll(0x26F7..0x26F9)

        EMOJI_CODE_POINTS.add(0x26FA)

        EMOJI_CODE_POINTS.add(0x26FD)

        EMOJI_CODE_POINTS.add(0x2702)

        EMOJI_CODE_POINTS.add(0x2705)

        EMOJI_CODE_POINTS.addAll(0x2708..0x270C)

        EMOJI_CODE_POINTS.add(0x270D)

        EMOJI_CODE_POINTS.add(0x270F)

        EMOJI_CODE_POINTS.add(0x2712)

        EMOJI_CODE_POINTS.add(0x2714)

        EMOJI_CODE_POINTS.add(0x2716)

        EMOJI_CODE_POINTS.add(0x271D)

        EMOJI_CODE_POINTS.add(0x2721)

        EMOJI_CODE_POINTS.add(0x2728)

        EMOJI_CODE_POINTS.addAll(0x2733..0x2734)

        EMOJI_CODE_POINTS.add(0x2744)

        EMOJI_CODE_POINTS.add(0x2747)

        EMOJI_CODE_POINTS.add(0x274C)

        EMOJI_CODE_POINTS.add(0x274E)

        EMOJI_CODE_POINTS.addAll(0x2753..0x2755)

        EMOJI_CODE_POINTS.add(0x2757)

        EMOJI_CODE_POINTS.add(0x2763)

        EMOJI_CODE_POINTS.add(0x2764)

        EMOJI_CODE_POINTS.addAll(0x2795..0x2797)

        EMOJI_CODE_POINTS.add(0x27A1)

        EMOJI_CODE_POINTS.add(0x27B0)

        EMOJI_CODE_POINTS.add(0x27BF)

        EMOJI_CODE_POINTS.addAll(0x2934..0x2935)

        EMOJI_CODE_POINTS.addAll(0x2B05..0x2B07)

        EMOJI_CODE_POINTS.addAll(0x2B1B..0x2B1C)

        EMOJI_CODE_POINTS.add(0x2B50)

        EMOJI_CODE_POINTS.add(0x2B55)

        EMOJI_CODE_POINTS.add(0x3030)

        EMOJI_CODE_POINTS.add(0x303D)

        EMOJI_CODE_POINTS.add(0x3297)

        EMOJI_CODE_POINTS.add(0x3299)

        EMOJI_CODE_POINTS.add(0x1F004)

        EMOJI_CODE_POINTS.add(0x1F0CF)

        EMOJI_CODE_POINTS.addAll(0x1F170..0x1F171)

        EMOJI_CODE_POINTS.addAll(0x1F17E..0x1F17F)

        EMOJI_CODE_POINTS.add(0x1F18E)

        EMOJI_CODE_POINTS.addAll(0x1F191..0x1F19A)

        // Duplicates REGIONAL_INDICATOR_RANGE; it has no effect on findEmojiSequence, which
        // handles these values before the set lookup, but it does make isEmojiCodePoint true for
        // them.
        EMOJI_CODE_POINTS.addAll(0x1F1E6..0x1F1FF)

        EMOJI_CODE_POINTS.addAll(0x1F201..0x1F202)

        EMOJI_CODE_POINTS.add(0x1F21A)

        EMOJI_CODE_POINTS.add(0x1F22F)

        EMOJI_CODE_POINTS.addAll(0x1F232..0x1F23A)

        EMOJI_CODE_POINTS.addAll(0x1F250..0x1F251)

        EMOJI_CODE_POINTS.addAll(0x1F300..0x1F30C)

        EMOJI_CODE_POINTS.addAll(0x1F30D..0x1F30E)

        EMOJI_CODE_POINTS.add(0x1F30F)

        EMOJI_CODE_POINTS.add(0x1F310)

        EMOJI_CODE_POINTS.add(0x1F311)

        EMOJI_CODE_POINTS.add(0x1F312)

        EMOJI_CODE_POINTS.addAll(0x1F313..0x1F315)

        EMOJI_CODE_POINTS.addAll(0x1F316..0x1F318)

        EMOJI_CODE_POINTS.add(0x1F319)

        EMOJI_CODE_POINTS.add(0x1F31A)

        EMOJI_CODE_POINTS.add(0x1F31B)

        EMOJI_CODE_POINTS.add(0x1F31C)

        EMOJI_CODE_POINTS.addAll(0x1F31D..0x1F31E)

        EMOJI_CODE_POINTS.addAll(0x1F31F..0x1F320)

        EMOJI_CODE_POINTS.add(0x1F321)

        EMOJI_CODE_POINTS.addAll(0x1F324..0x1F32C)

        EMOJI_CODE_POINTS.addAll(0x1F32D..0x1F32F)

        EMOJI_CODE_POINTS.addAll(0x1F330..0x1F331)

        EMOJI_CODE_POINTS.addAll(0x1F332..0x1F333)

        EMOJI_CODE_POINTS.addAll(0x1F334..0x1F335)

        EMOJI_CODE_POINTS.add(0x1F336)

        EMOJI_CODE_POINTS.addAll(0x1F337..0x1F34A)

        EMOJI_CODE_POINTS.add(0x1F34B)

        EMOJI_CODE_POINTS.addAll(0x1F34C..0x1F34F)

        EMOJI_CODE_POINTS.add(0x1F350)

        EMOJI_CODE_POINTS.addAll(0x1F351..0x1F37B)

        EMOJI_CODE_POINTS.add(0x1F37C)

        EMOJI_CODE_POINTS.add(0x1F37D)

        EMOJI_CODE_POINTS.addAll(0x1F37E..0x1F37F)

        EMOJI_CODE_POINTS.addAll(0x1F380..0x1F393)

        EMOJI_CODE_POINTS.addAll(0x1F396..0x1F397)

        EMOJI_CODE_POINTS.addAll(0x1F399..0x1F39B)

        EMOJI_CODE_POINTS.addAll(0x1F39E..0x1F39F)

        EMOJI_CODE_POINTS.addAll(0x1F3A0..0x1F3C4)

        EMOJI_CODE_POINTS.add(0x1F3C5)

        EMOJI_CODE_POINTS.add(0x1F3C6)

        EMOJI_CODE_POINTS.add(0x1F3C7)

        EMOJI_CODE_POINTS.add(0x1F3C8)

        EMOJI_CODE_POINTS.add(0x1F3C9)

        EMOJI_CODE_POINTS.add(0x1F3CA)

        EMOJI_CODE_POINTS.addAll(0x1F3CB..0x1F3CE)

        EMOJI_CODE_POINTS.addAll(0x1F3CF..0x1F3D3)

        EMOJI_CODE_POINTS.addAll(0x1F3D4..0x1F3DF)

        EMOJI_CODE_POINTS.addAll(0x1F3E0..0x1F3E3)

        EMOJI_CODE_POINTS.add(0x1F3E4)

        EMOJI_CODE_POINTS.addAll(0x1F3E5..0x1F3F0)

        EMOJI_CODE_POINTS.add(0x1F3F3)

        EMOJI_CODE_POINTS.add(0x1F3F4)

        EMOJI_CODE_POINTS.add(0x1F3F5)

        EMOJI_CODE_POINTS.add(0x1F3F7)

        // This range includes the skin-tone modifiers 0x1F3FB..0x1F3FF, so they also count as
        // bases when they start a sequence.
        EMOJI_CODE_POINTS.addAll(0x1F3F8..0x1F407)

        EMOJI_CODE_POINTS.add(0x1F408)

        EMOJI_CODE_POINTS.addAll(0x1F409..0x1F40B)

        EMOJI_CODE_POINTS.addAll(0x1F40C..0x1F40E)

        EMOJI_CODE_POINTS.addAll(0x1F40F..0x1F410)

        EMOJI_CODE_POINTS.addAll(0x1F411..0x1F412)

        EMOJI_CODE_POINTS.add(0x1F413)

        EMOJI_CODE_POINTS.add(0x1F414)

        EMOJI_CODE_POINTS.add(0x1F415)

        EMOJI_CODE_POINTS.add(0x1F416)

        EMOJI_CODE_POINTS.addAll(0x1F417..0x1F429)

        EMOJI_CODE_POINTS.add(0x1F42A)

        EMOJI_CODE_POINTS.addAll(0x1F42B..0x1F43E)

        EMOJI_CODE_POINTS.add(0x1F43F)

        EMOJI_CODE_POINTS.add(0x1F440)

        EMOJI_CODE_POINTS.add(0x1F441)

        EMOJI_CODE_POINTS.addAll(0x1F442..0x1F464)

        EMOJI_CODE_POINTS.add(0x1F465)

        EMOJI_CODE_POINTS.addAll(0x1F466..0x1F46B)

        EMOJI_CODE_POINTS.addAll(0x1F46C..0x1F46D)

        EMOJI_CODE_POINTS.addAll(0x1F46E..0x1F4AC)

        EMOJI_CODE_POINTS.add(0x1F4AD)

        EMOJI_CODE_POINTS.addAll(0x1F4AE..0x1F4B5)

        EMOJI_CODE_POINTS.addAll(0x1F4B6..0x1F4B7)

        EMOJI_CODE_POINTS.addAll(0x1F4B8..0x1F4EB)

        EMOJI_CODE_POINTS.addAll(0x1F4EC..0x1F4ED)

        EMOJI_CODE_POINTS.add(0x1F4EE)

        EMOJI_CODE_POINTS.add(0x1F4EF)

        EMOJI_CODE_POINTS.addAll(0x1F4F0..0x1F4F4)

        EMOJI_CODE_POINTS.add(0x1F4F5)

        EMOJI_CODE_POINTS.addAll(0x1F4F6..0x1F4F7)

        EMOJI_CODE_POINTS.add(0x1F4F8)

        EMOJI_CODE_POINTS.addAll(0x1F4F9..0x1F4FC)

        EMOJI_CODE_POINTS.add(0x1F4FD)

        EMOJI_CODE_POINTS.addAll(0x1F4FF..0x1F502)

        EMOJI_CODE_POINTS.add(0x1F503)

        EMOJI_CODE_POINTS.addAll(0x1F504..0x1F507)

        EMOJI_CODE_POINTS.add(0x1F508)

        EMOJI_CODE_POINTS.add(0x1F509)

        EMOJI_CODE_POINTS.addAll(0x1F50A..0x1F514)

        EMOJI_CODE_POINTS.add(0x1F515)

        EMOJI_CODE_POINTS.addAll(0x1F516..0x1F52B)

        EMOJI_CODE_POINTS.addAll(0x1F52C..0x1F52D)

        EMOJI_CODE_POINTS.addAll(0x1F52E..0x1F53D)

        EMOJI_CODE_POINTS.addAll(0x1F549..0x1F54A)

        EMOJI_CODE_POINTS.addAll(0x1F54B..0x1F54E)

        EMOJI_CODE_POINTS.addAll(0x1F550..0x1F55B)

        EMOJI_CODE_POINTS.addAll(0x1F55C..0x1F567)

        EMOJI_CODE_POINTS.addAll(0x1F56F..0x1F570)

        EMOJI_CODE_POINTS.addAll(0x1F573..0x1F579)

        EMOJI_CODE_POINTS.add(0x1F57A)

        EMOJI_CODE_POINTS.add(0x1F587)

        EMOJI_CODE_POINTS.addAll(0x1F58A..0x1F58D)

        EMOJI_CODE_POINTS.add(0x1F590)

        EMOJI_CODE_POINTS.addAll(0x1F595..0x1F596)

        EMOJI_CODE_POINTS.add(0x1F5A4)

        EMOJI_CODE_POINTS.add(0x1F5A5)

        EMOJI_CODE_POINTS.add(0x1F5A8)

        EMOJI_CODE_POINTS.addAll(0x1F5B1..0x1F5B2)

        EMOJI_CODE_POINTS.add(0x1F5BC)

        EMOJI_CODE_POINTS.addAll(0x1F5C2..0x1F5C4)

        EMOJI_CODE_POINTS.addAll(0x1F5D1..0x1F5D3)

        EMOJI_CODE_POINTS.addAll(0x1F5DC..0x1F5DE)

        EMOJI_CODE_POINTS.add(0x1F5E1)

        EMOJI_CODE_POINTS.add(0x1F5E3)

        EMOJI_CODE_POINTS.add(0x1F5E8)

        EMOJI_CODE_POINTS.add(0x1F5EF)

        EMOJI_CODE_POINTS.add(0x1F5F3)

        EMOJI_CODE_POINTS.add(0x1F5FA)

        EMOJI_CODE_POINTS.addAll(0x1F5FB..0x1F5FF)

        EMOJI_CODE_POINTS.add(0x1F600)

        EMOJI_CODE_POINTS.addAll(0x1F601..0x1F606)

        EMOJI_CODE_POINTS.addAll(0x1F607..0x1F608)

        EMOJI_CODE_POINTS.addAll(0x1F609..0x1F60D)

        EMOJI_CODE_POINTS.add(0x1F60E)

        EMOJI_CODE_POINTS.add(0x1F60F)

        EMOJI_CODE_POINTS.add(0x1F610)

        EMOJI_CODE_POINTS.add(0x1F611)

        EMOJI_CODE_POINTS.addAll(0x1F612..0x1F614)

        EMOJI_CODE_POINTS.add(0x1F615)

        EMOJI_CODE_POINTS.add(0x1F616)

        EMOJI_CODE_POINTS.add(0x1F617)

        EMOJI_CODE_POINTS.add(0x1F618)

        EMOJI_CODE_POINTS.add(0x1F619)

        EMOJI_CODE_POINTS.add(0x1F61A)

        EMOJI_CODE_POINTS.add(0x1F61B)

        EMOJI_CODE_POINTS.addAll(0x1F61C..0x1F61E)

        EMOJI_CODE_POINTS.add(0x1F61F)

        EMOJI_CODE_POINTS.addAll(0x1F620..0x1F625)

        EMOJI_CODE_POINTS.addAll(0x1F626..0x1F627)

        EMOJI_CODE_POINTS.addAll(0x1F628..0x1F62B)

        EMOJI_CODE_POINTS.add(0x1F62C)

        EMOJI_CODE_POINTS.add(0x1F62D)

        EMOJI_CODE_POINTS.addAll(0x1F62E..0x1F62F)

        EMOJI_CODE_POINTS.addAll(0x1F630..0x1F633)

        EMOJI_CODE_POINTS.add(0x1F634)

        EMOJI_CODE_POINTS.add(0x1F635)

        EMOJI_CODE_POINTS.add(0x1F636)

        EMOJI_CODE_POINTS.addAll(0x1F637..0x1F640)

        EMOJI_CODE_POINTS.addAll(0x1F641..0x1F644)

        EMOJI_CODE_POINTS.addAll(0x1F645..0x1F64F)

        EMOJI_CODE_POINTS.add(0x1F680)

        EMOJI_CODE_POINTS.addAll(0x1F681..0x1F682)

        EMOJI_CODE_POINTS.addAll(0x1F683..0x1F685)

        EMOJI_CODE_POINTS.add(0x1F686)

        EMOJI_CODE_POINTS.add(0x1F687)

        EMOJI_CODE_POINTS.add(0x1F688)

        EMOJI_CODE_POINTS.add(0x1F689)

        EMOJI_CODE_POINTS.addAll(0x1F68A..0x1F68B)

        EMOJI_CODE_POINTS.add(0x1F68C)

        EMOJI_CODE_POINTS.add(0x1F68D)

        EMOJI_CODE_POINTS.add(0x1F68E)

        EMOJI_CODE_POINTS.add(0x1F68F)

        EMOJI_CODE_POINTS.add(0x1F690)

        EMOJI_CODE_POINTS.addAll(0x1F691..0x1F693)

        EMOJI_CODE_POINTS.add(0x1F694)

        EMOJI_CODE_POINTS.add(0x1F695)

        EMOJI_CODE_POINTS.add(0x1F696)

        EMOJI_CODE_POINTS.add(0x1F697)

        EMOJI_CODE_POINTS.add(0x1F698)

        EMOJI_CODE_POINTS.addAll(0x1F699..0x1F69A)

        EMOJI_CODE_POINTS.addAll(0x1F69B..0x1F6A1)

        EMOJI_CODE_POINTS.add(0x1F6A2)

        EMOJI_CODE_POINTS.add(0x1F6A3)

        EMOJI_CODE_POINTS.addAll(0x1F6A4..0x1F6A5)

        EMOJI_CODE_POINTS.add(0x1F6A6)

        EMOJI_CODE_POINTS.addAll(0x1F6A7..0x1F6AD)

        EMOJI_CODE_POINTS.addAll(0x1F6AE..0x1F6B1)

        EMOJI_CODE_POINTS.add(0x1F6B2)

        EMOJI_CODE_POINTS.addAll(0x1F6B3..0x1F6B5)

        EMOJI_CODE_POINTS.add(0x1F6B6)

        EMOJI_CODE_POINTS.addAll(0x1F6B7..0x1F6B8)

        EMOJI_CODE_POINTS.addAll(0x1F6B9..0x1F6BE)

        EMOJI_CODE_POINTS.add(0x1F6BF)

        EMOJI_CODE_POINTS.add(0x1F6C0)

        EMOJI_CODE_POINTS.addAll(0x1F6C1..0x1F6C5)

        EMOJI_CODE_POINTS.add(0x1F6CB)

        EMOJI_CODE_POINTS.add(0x1F6CC)

        EMOJI_CODE_POINTS.addAll(0x1F6CD..0x1F6CF)

        EMOJI_CODE_POINTS.add(0x1F6D0)

        EMOJI_CODE_POINTS.addAll(0x1F6D1..0x1F6D2)

        EMOJI_CODE_POINTS.add(0x1F6D5)

        EMOJI_CODE_POINTS.addAll(0x1F6D6..0x1F6D7)

        EMOJI_CODE_POINTS.add(0x1F6DC)

        EMOJI_CODE_POINTS.addAll(0x1F6DD..0x1F6DF)

        EMOJI_CODE_POINTS.addAll(0x1F6E0..0x1F6E5)

        EMOJI_CODE_POINTS.add(0x1F6E9)

        EMOJI_CODE_POINTS.addAll(0x1F6EB..0x1F6EC)

        EMOJI_CODE_POINTS.add(0x1F6F0)

        EMOJI_CODE_POINTS.add(0x1F6F3)

        EMOJI_CODE_POINTS.addAll(0x1F6F4..0x1F6F6)

        EMOJI_CODE_POINTS.addAll(0x1F6F7..0x1F6F8)

        EMOJI_CODE_POINTS.add(0x1F6F9)

        EMOJI_CODE_POINTS.add(0x1F6FA)

        EMOJI_CODE_POINTS.addAll(0x1F6FB..0x1F6FC)

        EMOJI_CODE_POINTS.addAll(0x1F7E0..0x1F7EB)

        EMOJI_CODE_POINTS.add(0x1F7F0)

        EMOJI_CODE_POINTS.add(0x1F90C)

        EMOJI_CODE_POINTS.addAll(0x1F90D..0x1F90F)

        EMOJI_CODE_POINTS.addAll(0x1F910..0x1F918)

        EMOJI_CODE_POINTS.addAll(0x1F919..0x1F91E)

        EMOJI_CODE_POINTS.add(0x1F91F)

        EMOJI_CODE_POINTS.addAll(0x1F920..0x1F927)

        EMOJI_CODE_POINTS.addAll(0x1F928..0x1F92F)

        EMOJI_CODE_POINTS.add(0x1F930)

        EMOJI_CODE_POINTS.addAll(0x1F931..0x1F932)

        EMOJI_CODE_POINTS.addAll(0x1F933..0x1F93A)

        EMOJI_CODE_POINTS.addAll(0x1F93C..0x1F93E)

        EMOJI_CODE_POINTS.add(0x1F93F)

        EMOJI_CODE_POINTS.addAll(0x1F940..0x1F945)

        EMOJI_CODE_POINTS.addAll(0x1F947..0x1F94B)

        EMOJI_CODE_POINTS.add(0x1F94C)

        EMOJI_CODE_POINTS.addAll(0x1F94D..0x1F94F)

        EMOJI_CODE_POINTS.addAll(0x1F950..0x1F95E)

        EMOJI_CODE_POINTS.addAll(0x1F95F..0x1F96B)

        EMOJI_CODE_POINTS.addAll(0x1F96C..0x1F970)

        EMOJI_CODE_POINTS.add(0x1F971)

        EMOJI_CODE_POINTS.add(0x1F972)

        EMOJI_CODE_POINTS.addAll(0x1F973..0x1F976)

        EMOJI_CODE_POINTS.addAll(0x1F977..0x1F978)

        EMOJI_CODE_POINTS.add(0x1F979)

        EMOJI_CODE_POINTS.add(0x1F97A)

        EMOJI_CODE_POINTS.add(0x1F97B)

        EMOJI_CODE_POINTS.addAll(0x1F97C..0x1F97F)

        EMOJI_CODE_POINTS.addAll(0x1F980..0x1F984)

        EMOJI_CODE_POINTS.addAll(0x1F985..0x1F991)

        EMOJI_CODE_POINTS.addAll(0x1F992..0x1F997)

        EMOJI_CODE_POINTS.addAll(0x1F998..0x1f9A2)

        EMOJI_CODE_POINTS.addAll(0x1F9A3..0x1F9A4)

        EMOJI_CODE_POINTS.addAll(0x1F9A5..0x1F9AA)

        EMOJI_CODE_POINTS.addAll(0x1F9AB..0x1F9AD)

        EMOJI_CODE_POINTS.addAll(0x1F9AE..0x1F9AF)

        EMOJI_CODE_POINTS.addAll(0x1F9B0..0x1F9B9)

        EMOJI_CODE_POINTS.addAll(0x1F9BA..0x1F9BF)

        EMOJI_CODE_POINTS.add(0x1F9C0)

        EMOJI_CODE_POINTS.addAll(0x1F9C1..0x1F9C2)

        EMOJI_CODE_POINTS.addAll(0x1F9C3..0x1F9CA)

        EMOJI_CODE_POINTS.add(0x1F9CB)

        EMOJI_CODE_POINTS.add(0x1F9CC)

        EMOJI_CODE_POINTS.addAll(0x1F9CD..0x1F9CF)

        EMOJI_CODE_POINTS.addAll(0x1F9D0..0x1F9E6)

        EMOJI_CODE_POINTS.addAll(0x1F9E7..0x1F9FF)

        EMOJI_CODE_POINTS.addAll(0x1FA70..0x1FA73)

        EMOJI_CODE_POINTS.add(0x1FA74)

        EMOJI_CODE_POINTS.addAll(0x1FA75..0x1FA77)

        EMOJI_CODE_POINTS.addAll(0x1FA78..0x1FA7A)

        EMOJI_CODE_POINTS.addAll(0x1FA7B..0x1FA7C)

        EMOJI_CODE_POINTS.addAll(0x1FA80..0x1FA82)

        EMOJI_CODE_POINTS.addAll(0x1FA83..0x1FA86)

        EMOJI_CODE_POINTS.addAll(0x1FA87..0x1FA88)

        EMOJI_CODE_POINTS.addAll(0x1FA90..0x1FA95)

        EMOJI_CODE_POINTS.addAll(0x1FA96..0x1FAA8)

        EMOJI_CODE_POINTS.addAll(0x1FAA9..0x1FAAC)

        EMOJI_CODE_POINTS.addAll(0x1FAAD..0x1FAAF)

        EMOJI_CODE_POINTS.addAll(0x1FAB0..0x1FAB6)

        EMOJI_CODE_POINTS.addAll(0x1FAB7..0x1FABA)

        EMOJI_CODE_POINTS.addAll(0x1FABB..0x1FABD)

        EMOJI_CODE_POINTS.add(0x1FABF)

        EMOJI_CODE_POINTS.addAll(0x1FAC0..0x1FAC2)

        EMOJI_CODE_POINTS.addAll(0x1FAC3..0x1FAC5)

        EMOJI_CODE_POINTS.addAll(0x1FACE..0x1FACF)

        EMOJI_CODE_POINTS.addAll(0x1FAD0..0x1FAD6)

        EMOJI_CODE_POINTS.addAll(0x1FAD7..0x1FAD9)

        EMOJI_CODE_POINTS.addAll(0x1FADA..0x1FADB)

        EMOJI_CODE_POINTS.addAll(0x1FAE0..0x1FAE7)

        EMOJI_CODE_POINTS.add(0x1FAE8)

        EMOJI_CODE_POINTS.addAll(0x1FAF0..0x1FAF6)

        // The highest values in the set; any code point above 0x1FAF8, or in a gap between these
        // ranges, makes findEmojiSequence return null when it starts a candidate.
        EMOJI_CODE_POINTS.addAll(0x1FAF7..0x1FAF8)

    }
}
