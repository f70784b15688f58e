/*
 * Builds a TextStyle2 from a named entry in the font token table. Each field of that entry is a
 * slash path that is resolved against the spacing token table. A result that is a String is
 * treated as a further path and looked up in LargeFontSize's display tables to get an Int. Every
 * entry point returns null while LargeFontSize is disabled, so enabling it must come before any
 * lookup.
 */
package com.lorvodex.xhstheme.view.sizetoken

import com.lorvodex.xhstheme.view.sizetoken.token.englishSpacingTokens
import com.lorvodex.xhstheme.view.sizetoken.token.fontTokens
import com.lorvodex.xhstheme.view.sizetoken.token.spacingTokens
import com.lorvodex.xhstheme.view.texttoken.util.TextStyle2

internal object FontTokenMapper {

    @Deprecated("Use getTextStyleForGear instead")
    fun getTextStyle(token: String): TextStyle2? {

        if (!LargeFontSize.isEnabled()) {
            return null
        }

        // An unknown token gives no JSON object, so the whole style is null rather than a style
        // with empty fields.
        return fontToken.optJSONObject(token)?.let {
            // A resolved value that is not an Int, such as a String path, becomes null here and is
            // left unset in the style.
            val fontWeight = resolveSpacingToken(it.optString("FontWeight")) as? Int?
            val fontSize = (resolveSpacingToken(it.optString("FontSize")) as? String?)?.let { value ->
                LargeFontSize.getLargeFontValue(value)
            }
            val lineHeight = (resolveSpacingToken(it.optString("LineHeight")) as? String?)?.let { value ->
                LargeFontSize.getLargeFontValue(value)
            }
            val letterSpacing = resolveSpacingToken(it.optString("Spacing")) as? Int?
            val paragraph = (resolveSpacingToken(it.optString("Paragraph")) as? String?)?.let { value ->
                LargeFontSize.getLargeFontValue(value)
            }
            // Any field whose path fails to resolve stays null in the returned style.
            TextStyle2(fontWeight, fontSize, lineHeight, letterSpacing, paragraph)
        }
    }

    /**
     * Walks the spacing table one path segment at a time and returns the raw value at the first
     * segment that is not an object; for "a/b/c" it enters a and b, then returns opt("c").
     */
    fun resolveSpacingToken(token: String): Any? {
        if (!LargeFontSize.isEnabled()) {
            return null
        }
        return try {
            var currentJson = spacingToken
            var value: Any? = null
            for (key in token.split("/")) {
                val obj = currentJson.optJSONObject(key)
                if (obj == null) {
                    // The walk stops at the first non-object segment, so any segments after it are
                    // ignored; a path whose every segment is an object returns null.
                    value = currentJson.opt(key)
                    break
                } else {
                    currentJson = obj
                }
            }
            return value
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Same as getTextStyle, but font size and line height are looked up at a gear no higher than
     * maxGear.
     */
    fun getTextStyleForGear(token: String, maxGear: SizeGear): TextStyle2? {
        if (!LargeFontSize.isEnabled()) {
            return null
        }
        return fontToken.optJSONObject(token)?.let {
            val fontWeight = resolveSpacingToken(it.optString("FontWeight")) as? Int?
            val fontSize = (resolveSpacingToken(it.optString("FontSize")) as? String?)?.let { value ->
                LargeFontSize.getLargeFontValueCapped(value, maxGear)
            }
            val lineHeight = (resolveSpacingToken(it.optString("LineHeight")) as? String?)?.let { value ->
                LargeFontSize.getLargeFontValueCapped(value, maxGear)
            }
            val letterSpacing = resolveSpacingToken(it.optString("Spacing")) as? Int?
            val paragraph = resolveSpacingToken(it.optString("Paragraph")) as? Int?
            TextStyle2(fontWeight, fontSize, lineHeight, letterSpacing, paragraph)
        }
    }

    /**
     * Lookups read these properties at call time, so reassigning them changes every later result.
     */
    private var spacingToken = spacingTokens
    private var fontToken = fontTokens

    private val spacingTokensByLocale = mapOf(
        "zh" to spacingTokens,
        "en" to englishSpacingTokens
    )
}
