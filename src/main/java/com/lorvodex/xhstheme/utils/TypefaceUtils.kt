/*
 * Resolves typefaces for text. Custom fonts load from files under the app's files directory and
 * are cached by path. Every weight, style or index helper ends in getTypefaceByWeight. That method
 * uses the custom NORMAL or BOLD face only once earlier successful loads have cached both;
 * otherwise it builds a system face from the weight. The TextView helpers pass a null typeface to
 * setTypeface, which puts getDefaultTypeface in its place.
 */
package com.lorvodex.xhstheme.utils

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.widget.TextView
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Typefaces of the app. The fonts of XYTypeface are .ttf files under the app's files/fonts folder;
 * while a font file is missing, its typeface falls back to the system typeface at the same style.
 * Weights follow the CSS scale: 500 and up is medium or bold.
 */
object TypefaceUtils {

    private const val FONT_DIR = "fonts"

    // Keyed by XYTypeface.fontPath; only successful loads are cached.
    private val cache = ConcurrentHashMap<String, Typeface>()

    @JvmStatic
    fun getFontFilePath(context: Context, fontPath: String): String = resolveFontFile(context, fontPath)

    /**
     * For a fontPath of "a.ttf", the result is the absolute path filesDir/fonts/a.ttf.
     */
    @JvmStatic
    fun resolveFontFile(context: Context, fontPath: String): String =
        File(File(context.filesDir, FONT_DIR), fontPath).absolutePath

    @JvmStatic
    fun loadTypeface(context: Context, typeface: XYTypeface): Typeface? {
        if (typeface == XYTypeface.SYSTEM) {
            return Typeface.DEFAULT
        }
        cache[typeface.fontPath]?.let { return it }
        val file = File(resolveFontFile(context, typeface.fontPath))
        // A missing file is not cached, so the next call checks the disk again and finds a font
        // written since.
        if (!file.isFile) {
            return null
        }
        return try {
            // Only faces that are created get stored. A RuntimeException from createFromFile gives
            // null, and a later call tries again.
            Typeface.createFromFile(file).also { cache[typeface.fontPath] = it }
        } catch (e: RuntimeException) {
            null
        }
    }

    @JvmStatic
    fun getXYTypeface(context: Context, typeface: XYTypeface): Typeface =
        loadTypeface(context, typeface) ?: Typeface.DEFAULT

    /**
     * True once the app's own text fonts (normal and bold) are loaded.
     */
    @JvmStatic
    fun getFontAvailable(): Boolean =
        cache.containsKey(XYTypeface.NORMAL.fontPath) && cache.containsKey(XYTypeface.BOLD.fontPath)

    @JvmStatic
    fun isCustomFontEnabled(): Boolean = getFontAvailable()

    @JvmStatic
    fun j(): Boolean = getFontAvailable()

    /**
     * Uses the NORMAL custom face only while both custom faces are cached; otherwise it uses the
     * platform default.
     */
    @JvmStatic
    fun getDefaultTypeface(context: Context): Typeface =
        if (isCustomFontEnabled()) getXYTypeface(context, XYTypeface.NORMAL) else Typeface.DEFAULT

    @JvmStatic
    fun getTypeface(context: Context): Typeface = getDefaultTypeface(context)

    @JvmStatic
    fun g(context: Context): Typeface = getTypeface(context)

    @JvmStatic
    fun getTypeface(context: Context, weight: Int): Typeface = getTypefaceByWeight(context, weight)

    @JvmStatic
    fun getTypeface(context: Context, typeface: Typeface?, style: Int): Typeface = Typeface.create(typeface, style)

    @JvmStatic
    fun getTypefaceWithWeight(context: Context, weight: Int): Typeface = getTypefaceByWeight(context, weight)

    @JvmStatic
    fun getTypefaceByWeight(context: Context, weight: Int): Typeface {
        if (isCustomFontEnabled()) {
            // With custom fonts, the weight only chooses between two faces: 499 gives NORMAL and
            // 500 gives BOLD.
            return getXYTypeface(context, if (weight >= 500) XYTypeface.BOLD else XYTypeface.NORMAL)
        }
        if (weight <= 0) {
            return Typeface.DEFAULT
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later the weight is kept but clamped to 1..1000, so 1200 becomes 1000.
            Typeface.create(Typeface.DEFAULT, weight.coerceIn(1, 1000), false)
        } else {
            // The cutoff here is 600, not the 500 used for custom fonts. So weight 500 is bold
            // with custom fonts but normal on this path.
            Typeface.create(Typeface.DEFAULT, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /**
     * style: Typeface.NORMAL (0) or Typeface.BOLD (1).
     */
    @JvmStatic
    fun getTypefaceByStyle(context: Context, style: Int): Typeface =
        getTypefaceByWeight(context, if (style == Typeface.BOLD) 700 else 400)

    /**
     * index: 0 regular, 1 medium, 2 bold.
     */
    @JvmStatic
    fun getTokenTypefaceSafe(context: Context, index: Int): Typeface = getCustomTypeface(context, index)

    /**
     * index: 0 regular, 1 medium, 2 bold.
     */
    @JvmStatic
    fun getCustomTypeface(context: Context, index: Int): Typeface = when (index) {
        // Medium maps to 500, which lands on BOLD when custom fonts are on. Any index other than 1
        // or 2, negatives included, is regular.
        1 -> getTypefaceByWeight(context, 500)
        2 -> getTypefaceByWeight(context, 700)
        else -> getTypefaceByWeight(context, 400)
    }

    @JvmStatic
    fun setTypeface(textView: TextView, typeface: Typeface?, style: Int) {
        textView.setTypeface(typeface ?: getDefaultTypeface(textView.context), style)
    }

    /**
     * Applies the default typeface, keeping the view's own style (bold stays bold).
     */
    @JvmStatic
    fun applyTypeface(textView: TextView) {
        // Keeps the style of the view's current typeface after the face is swapped; a view with no
        // typeface gets NORMAL.
        setTypeface(textView, null, textView.typeface?.style ?: Typeface.NORMAL)
    }

    @JvmStatic
    fun t(textView: TextView) {
        applyTypeface(textView)
    }

    @JvmStatic
    fun u(textView: TextView, style: Int) {
        setTypeface(textView, null, style)
    }

    @JvmStatic
    fun applyDefaultTypeface(textView: TextView) {
        applyTypeface(textView)
    }

    @JvmStatic
    fun setDefaultTypeface(textView: TextView) {
        applyTypeface(textView)
    }

    @JvmStatic
    fun applyTitleTypeface(textView: TextView) {
        setTypeface(textView, null, Typeface.BOLD)
    }

    @JvmStatic
    fun applyActionTextTypeface(textView: TextView) {
        setTypeface(textView, null, Typeface.NORMAL)
    }
}
