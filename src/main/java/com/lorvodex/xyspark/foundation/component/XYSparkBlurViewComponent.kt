/*
 * Turns layout attributes into blur settings for a XYSparkBlurLayout and draws an optional tinted
 * overlay on it as its foreground. Attribute binding parses and clamps each value, and a theme
 * change records the theme; both end in applyBlur, which picks the light or dark overlay colours,
 * converts dp radii to pixels and pushes everything onto the view. Dark-mode colours fall back to
 * their light versions and then to transparent, so unset colours produce no overlay.
 */
package com.lorvodex.xyspark.foundation.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import java.util.Locale

class XYSparkBlurViewComponent(context: CanvasContext) : DslComponent<XYSparkBlurLayout>(context)  {

    var theme: Theme? = null
    var blurRadius: Float = 10f
    var startRadius: Float = 0f
    var progressive = false
    var progressiveEnd: Float = 1f
    var saturation: Float = 1f
    var overlayColor: Int? = null
    var overlayColorDark: Int? = null
    var overlayColorStart: Int? = null
    var overlayColorStartDark: Int? = null

    override fun type(): String = "BlurView"
    override fun supportCustomPreCreate(): Boolean = true

    override fun createViewInstance(): XYSparkBlurLayout {
        return XYSparkBlurLayout(context.context)
    }

    override fun applyTheme(theme: Theme) {
        super.applyTheme(theme)
        this.theme = theme
        applyBlur()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Size is taken entirely from the wrapped Android view, so the component reports whatever
        // that view measures.
        androidView.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(androidView.measuredWidth, androidView.measuredHeight)
    }

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        // Radius in dp, default 10, clamped to 0..50; for example "80dp" parses to 80 and becomes
        // 50, and a value that fails to parse gives 10.
        blurRadius = parseFloatValue(attributeMap["blur_radius"], 10f)
            .coerceIn(0f, 50f)
        // Progressive mode depends only on whether either key is present, so it turns on even when
        // that key's value fails to parse and the default is used.
        progressive =
            attributeMap.containsKey("blur_start_radius") || attributeMap.containsKey("blur_progressive_end")
        // Clamped against the already-clamped blurRadius, so this must stay after that line; a
        // start of 20 with a radius of 10 becomes 10.
        startRadius = parseFloatValue(attributeMap["blur_start_radius"], 0f)
            .coerceIn(0f, blurRadius)
        progressiveEnd = clampProgress(parseFloatValue(attributeMap["blur_progressive_end"], 1f))
        // Only a lower bound is applied, so any saturation above 1 passes through unchanged.
        saturation = parseFloatValue(attributeMap["blur_saturation"], 1f).coerceAtLeast(0f)
        // Missing or non-String values and unparseable colours leave null, which the colour
        // resolvers later replace with fallbacks.
        overlayColorStart = (attributeMap["blur_overlay_color_start"] as? String)?.toColorOrNull()
        overlayColorStartDark = (attributeMap["blur_overlay_color_start_dark"] as? String)?.toColorOrNull()
        overlayColor = (attributeMap["blur_overlay_color"] as? String)?.toColorOrNull()
        overlayColorDark = (attributeMap["blur_overlay_color_dark"] as? String)?.toColorOrNull()

        applyBlur()
    }

    fun applyBlur() {
        // Without an explicitly applied theme, fall back to the global current theme
        val isDark = theme?.let { it == Theme.DARK }
            ?: (XYCanvas.get().getThemeManager().currentTheme(context.context) == Theme.DARK)
        // Without a start-specific colour this equals endColor, which makes buildForeground choose
        // a solid fill instead of a gradient.
        val startColor = resolveOverlayColor(isDark)
        val endColor = getOverlayColor(isDark)

        // Only the two radii are converted from dp to pixels; progressiveEnd is a fraction and
        // saturation a factor, so both are passed unchanged.
        androidView.blurRadius = dpToPx(blurRadius)
        androidView.blurQuality = 0.25f
        androidView.setGradientParams(progressive, dpToPx(startRadius), progressiveEnd)
        androidView.blurSaturation = saturation
        androidView.setFallbackBackgroundColor(Color.TRANSPARENT)
        androidView.foreground = buildForeground(startColor, endColor)
        androidView.invalidate()
    }

    fun buildForeground(startColor: Int, endColor: Int): Drawable? {
        // When both colours are fully transparent this returns null, which also removes any
        // overlay set by an earlier call.
        if (Color.alpha(startColor) == 0 && Color.alpha(endColor) == 0) {
            return null
        }
        // Equal colours give a flat fill; otherwise the gradient runs from startColor at the top
        // to endColor at the bottom.
        return if (startColor == endColor) {
            ColorDrawable(endColor)
        } else {
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(startColor, endColor)
            )
        }
    }

    fun resolveOverlayColor(isDark: Boolean): Int {
        val base = getOverlayColor(isDark)
        // In dark mode the lookup order is the dark start colour, then the light start colour,
        // then the end colour from getOverlayColor.
        return if (isDark) overlayColorStartDark ?: overlayColorStart ?: base else overlayColorStart ?: base
    }

    fun getOverlayColor(isDark: Boolean): Int {
        // In dark mode a missing dark colour falls back to the light overlayColor, and if both are
        // null the result is TRANSPARENT.
        return if (isDark) overlayColorDark ?: overlayColor ?: Color.TRANSPARENT
        else overlayColor ?: Color.TRANSPARENT
    }

    fun dpToPx(value: Float): Float {
        val metrics = context.context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics)
    }

    // Values in (1, 100] are treated as percentages
    fun clampProgress(value: Float): Float {
        // For example, 50 becomes 0.5, 1 stays 1, 150 is clamped to 1, and 0 or negative values
        // become 0.01.
        val resolved = if (value > 1f && value <= 100f) value / 100f else value
        return resolved.coerceIn(0.01f, 1f)
    }

    fun parseFloatValue(raw: Any?, defaultValue: Float): Float {
        val direct: Float? = when (raw) {
            is Number -> raw.toFloat()
            is String -> {
                // Case is folded before the suffixes are stripped, so " 12DP " becomes "12"; a
                // value with any other unit fails toFloatOrNull and the default is returned.
                val value = raw.trim()
                    .lowercase(Locale.US)
                    .removeSuffix("pt")
                    .removeSuffix("dp")
                    .trim()
                value.toFloatOrNull()
            }
            else -> null
        }
        return direct ?: defaultValue
    }

    companion object
}
