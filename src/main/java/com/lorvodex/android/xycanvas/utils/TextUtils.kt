/*
 * Resolves Typefaces for number font families and bold text styles, and caches loaded fonts by
 * font path in one map for the whole process. NUMBER and NUMBER_BOLD fonts load through XYTypeface
 * and TypefaceUtils, while RED_NUMBER loads from assets. When XYCanvas.get().asyncInitFont is set,
 * lookups never load fonts themselves: a cache miss is reported to DslRenderErrorMonitor with code
 * -1035 and yields null, so initFontCache must fill the cache first. Otherwise a miss loads the
 * font on the calling thread and stores it.
 */
package com.lorvodex.android.xycanvas.utils

import android.content.Context
import android.graphics.Typeface
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.FontFamily
import com.lorvodex.android.xycanvas.data.TextStyle
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhstheme.utils.TypefaceUtils
import com.lorvodex.xhstheme.utils.XYTypeface
import java.util.concurrent.ConcurrentHashMap

object TextUtils {
    /**
     * Keyed by font path, so families that map to the same XYTypeface share one entry.
     */
    private val fontCache = ConcurrentHashMap<String, Typeface>()

    fun findNumberTypeface(context: Context, fontFamily: FontFamily?): Typeface? {
        return when(fontFamily) {
            FontFamily.NUMBER, FontFamily.NUMBER_BOLD -> getNumberTypeFace(context, fontFamily)
            FontFamily.RED_NUMBER -> getRedNumberTypeFace(context, fontFamily)
            else -> null
        }
    }

    fun findTextStyleTypeface(textStyle: TextStyle?): Typeface? {
        return findTextStyleTypefaceInt(textStyle)?.let {
            Typeface.defaultFromStyle(it)
        }
    }

    /**
     * BOLD and MEDIUM both map to Typeface.BOLD; other styles and null give null, and
     * findTextStyleTypeface then returns null too.
     */
    fun findTextStyleTypefaceInt(textStyle: TextStyle?): Int? {
        return when(textStyle) {
            TextStyle.BOLD, TextStyle.MEDIUM -> Typeface.BOLD
            else -> null
        }
    }

    fun getNumberTypeFace(context: Context, fontFamily: FontFamily): Typeface? {
        return getNumberTypeFaceFromCache(context, fontFamily)
    }

    private fun getNumberTypeFaceFromCache(context: Context, fontFamily: FontFamily): Typeface? {
        val familyTypeface = getTypeFaceInternal(fontFamily)
        val path = familyTypeface.fontPath
        return fontCache[path] ?: run {
            // In async mode a miss is only reported, never loaded here, so the result stays null
            // until initFontCache has stored this path.
            if (XYCanvas.get().asyncInitFont) {
                DslRenderErrorMonitor.track(
                    -1035,
                    "字体未初始化:" + path
                )
                null
            } else {
                // Only a non-null result is cached; a null load leaves no entry and is tried again
                // on the next call.
                TypefaceUtils.loadTypeface(context, familyTypeface)?.apply {
                    fontCache[path] = this
                }
            }
        }
    }

    /**
     * Any family other than NUMBER and NUMBER_BOLD falls back to NUMBER_MEDIUM.
     */
    fun getTypeFaceInternal(fontFamily: FontFamily): XYTypeface {
        return when(fontFamily) {
            FontFamily.NUMBER -> XYTypeface.NUMBER_MEDIUM
            FontFamily.NUMBER_BOLD -> XYTypeface.NUMBER_BOLD
            else -> XYTypeface.NUMBER_MEDIUM
        }
    }

    fun getRedNumberTypeFace(context: Context, fontFamily: FontFamily): Typeface? {
        return getRedNumberTypeFaceFromCache(context, fontFamily)
    }

    @TryCatchReviewed
    private fun getRedNumberTypeFaceFromCache(context: Context, fontFamily: FontFamily): Typeface? {
        // The key here is the FontFamily's own fontPath, not an XYTypeface path.
        val path = fontFamily.fontPath
        return fontCache[path] ?: run {
            if (XYCanvas.get().asyncInitFont) {
                DslRenderErrorMonitor.track(
                    -1035,
                    "字体未初始化:" + path
                )
                null
            } else {
                // Any exception from createFromAsset becomes null, and nothing is cached.
                runCatching {
                    Typeface.createFromAsset(context.assets, path)
                }.getOrNull()?.apply {
                    fontCache[path] = this
                }
            }
        }
    }

    @TryCatchReviewed
    fun initFontCache(context: Context) {
        // One try covers all three loads, so a throw skips the later ones but keeps entries
        // already stored.
        try {
            var path = FontFamily.RED_NUMBER.fontPath
            fontCache[path] = Typeface.createFromAsset(context.assets, path)
            var familyTypeface = getTypeFaceInternal(FontFamily.NUMBER)
            path = familyTypeface.fontPath
            fontCache[path] = Typeface.createFromFile(
                TypefaceUtils.resolveFontFile(context, familyTypeface.fontPath)
            )
            familyTypeface = getTypeFaceInternal(FontFamily.NUMBER_BOLD)
            path = familyTypeface.fontPath
            fontCache[path] = Typeface.createFromFile(
                TypefaceUtils.resolveFontFile(context, familyTypeface.fontPath)
            )
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
