/*
 * Turns bracketed emoji names in text into inline image spans. replaceEmojis looks up each
 * bracketed token in the name-to-resource map from loadEmojiMap and covers the token's range with
 * an XhsEmojiSpan. The map is built from two parallel resource arrays on first use and then served
 * from emojiCache. Both methods first call PatchProxy and return its result instead when it
 * reports support.
 */
package com.lorvodex.xyspark.foundation.component

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xyspark.foundation.R
import java.util.regex.Pattern

object XhsEmojiParser {

    /**
     * Matches one or more letters, digits, CJK ideographs or '?' inside square brackets, so
     * "[smile]" matches but "[]" does not.
     */
    @JvmField
    val EMOJI_PATTERN: Pattern =
        Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5?]+\\]")

    // Emoji name -> drawable resource id, built once from the theme arrays.
    @Volatile
    @JvmField
    var emojiCache: Map<String, Int>? = null

    fun replaceEmojis(context: Context, source: CharSequence): CharSequence {
        val result: PatchProxyResult =
            PatchProxy.proxy2Para(context, source, this, XhsEmojiParser::class.java, 2911)
        if (result.isSupported) {
            return result.result as CharSequence
        }
        // Without a '[' no token can match, so the map is never loaded.
        if (!source.contains('[')) {
            return source
        }
        val appContext = context.applicationContext!!
        val emojiResMap = loadEmojiMap(appContext)
        if (emojiResMap.isEmpty()) {
            return source
        }
        val builder = SpannableStringBuilder(source)
        val matcher = EMOJI_PATTERN.matcher(builder)
        var hasReplacement = false
        while (matcher.find()) {
            val name = matcher.group()
            // Bracketed tokens with no known name stay plain text.
            val resId = emojiResMap[name] ?: continue
            builder.setSpan(
                XhsEmojiSpan(appContext, resId, DynamicDrawableSpan.ALIGN_BASELINE),
                matcher.start(),
                matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            hasReplacement = true
        }
        // Returns the caller's original object untouched when no span was added.
        return if (hasReplacement) builder else source
    }

    fun loadEmojiMap(context: Context): Map<String, Int> {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(context, this, XhsEmojiParser::class.java, 2914)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Map<String, Int>
        }
        emojiCache?.let { return it }
        val names = context.resources.getStringArray(R.array.xhs_theme_xhs_emoji_name)
        val iconArray = context.resources.obtainTypedArray(R.array.xhs_theme_xhs_emoji_res_v2)
        val mapping = HashMap<String, Int>(names.size)
        // Names and icons are paired by index, so with 10 names and 8 icons only the first 8 names
        // are mapped.
        val limit = minOf(names.size, iconArray.length())
        for (index in 0 until limit) {
            val resId = iconArray.getResourceId(index, 0)
            // Zero is the default passed to getResourceId, returned when an entry holds no
            // resource, so that name is skipped.
            if (resId == 0) continue
            mapping[names[index]] = resId
        }
        iconArray.recycle()
        emojiCache = mapping
        return mapping
    }
}
