package com.lorvodex.commercial.beehive.view

import android.content.Context
import android.graphics.Typeface
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Turns a tag part config map into a TagPart, or null when the map holds nothing drawable.
 */
internal object TagPartParser {
    fun parse(context: Context, map: Map<String, Any?>?, isDark: Boolean, onImageLoaded: () -> Unit): TagPart? {
        val patchProxyResult: PatchProxyResult =
            PatchProxy.proxy4Para(context, map, isDark, onImageLoaded, this, TagPartParser::class.java, 1352)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as TagPart?
        }
        if (map == null) {
            return null
        }
        // Type 2 means image. Any other or missing type is text.
        return if (toIntOrDefault(map["type"], 0) == 2) {
            parseImage(context, map, isDark, onImageLoaded)
        } else {
            parseText(context, map, isDark, onImageLoaded)
        }
    }

    private fun parseText(
        context: Context,
        map: Map<String, Any?>?,
        isDark: Boolean,
        onImageLoaded: () -> Unit
    ): TagPart? {
        val patchProxyResult =
            PatchProxy.proxy4Para(context, map, isDark, onImageLoaded, this, TagPartParser::class.java, 1354)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as TagPart?
        }
        if (map == null) {
            return null
        }
        val density = context.resources.displayMetrics.density
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        // The prefix counts towards maxLength.
        val prefixContent = toStringOrEmpty(map.firstNonNullValue("prefixContent", "prefix_content"))
        val content = prefixContent + toStringOrEmpty(map["content"])
        val maxLength = toIntOrDefault(map.firstNonNullValue("maxLength", "max_length"), -1)
        var displayContent = content
        // Truncates and appends an ellipsis, so maxLength 5 turns "abcdefgh" into "abcde...". A
        // zero or negative maxLength keeps the full text.
        if (maxLength > 0 && displayContent.length > maxLength) {
            displayContent = displayContent.substring(0, maxLength) + "..."
        }
        val iconUrl = toStringOrEmpty(map.firstNonNullValue("iconUrl", "icon_url"))
        // A part with neither text nor an icon URL is dropped.
        if (displayContent.isEmpty() && iconUrl.isEmpty()) {
            return null
        }
        // Font size is in sp and scaled by scaledDensity. Other lengths are in dp and scaled by
        // density.
        val fontSize =
            toFloatOrDefault(map.firstNonNullValue("fontSize", "font_size"), 10f) * scaledDensity
        val fontStyle = toStringOrEmpty(map.firstNonNullValue("fontStyle", "font_style"))
        // "2" and "bold" both select bold. Anything else is normal.
        val typefaceStyle = if (fontStyle == "2" || fontStyle == "bold") {
            Typeface.BOLD
        } else {
            Typeface.NORMAL
        }
        val fontFamily = toStringOrEmpty(map.firstNonNullValue("fontFamily", "font_family"))
        // An empty family falls back to the default family.
        val typeface = Typeface.create(if (fontFamily.isEmpty()) null else fontFamily, typefaceStyle)

        val backColor = applyAlpha(
            resolveColor(
                map, isDark, "#00000000",
                listOf("backgroundColorDark", "backColorDark", "back_color_dark"),
                listOf("backgroundColor", "backColor", "back_color")
            ),
            toFloatOrDefault(map.firstNonNullValue("backTransparency", "back_transparency"), 1f)
        )
        val fontColor = applyAlpha(
            resolveColor(
                map, isDark, "#333333", listOf("fontColorDark", "font_color_dark"), listOf("fontColor", "font_color")
            ),
            toFloatOrDefault(map.firstNonNullValue("fontTransparency", "font_transparency"), 1f)
        )
        val frameColor = applyAlpha(
            resolveColor(
                map, isDark, "#00000000", listOf("frameColorDark", "frame_color_dark"), listOf("frameColor", "frame_color")
            ),
            toFloatOrDefault(map.firstNonNullValue("frameTransparency", "frame_transparency"), 1f)
        )

        val paddingRect = map.firstNonNullValue("paddingRect", "padding_rect")
        // paddingRect takes precedence. Without it, leftSpacing and topSpacing supply the padding.
        val padding = if (paddingRect != null) {
            EdgeValues.parse(paddingRect, density)
        } else {
            EdgeValues.ofSpacing(
                toFloatOrDefault(map.firstNonNullValue("leftSpacing", "left_spacing"), 0f) * density,
                toFloatOrDefault(map.firstNonNullValue("topSpacing", "top_spacing"), 0f) * density
            )
        }
        val margin = EdgeValues.parse(
            map.firstNonNullValue("margginRect", "marggin_rect", "marginRect", "margin_rect"),
            density
        )
        val corner = toFloatOrDefault(map.firstNonNullValue("cornerRadius", "corner_radius"), 0f) * density
        val radii = CornerValues.parse(map.firstNonNullValue("radiusRect", "radius_rect"), density, corner)
        val gradient = GradientValues.parse(map.firstNonNullValue("gradientConfig", "gradient_config"), isDark)

        val iconWidth = toFloatOrDefault(map.firstNonNullValue("iconWidth", "icon_width"), 0f)
        val iconHeight = toFloatOrDefault(map.firstNonNullValue("iconHeight", "icon_height"), 0f)
        // The icon is created only with a URL and both sizes positive. Otherwise the text draws
        // alone.
        val icon = if (iconUrl.isNotEmpty() && iconWidth > 0f && iconHeight > 0f) {
            RemoteImage(context, iconUrl, iconWidth * density, iconHeight * density, onImageLoaded)
        } else {
            null
        }

        // measureWidth defaults to -2. Any value not above zero becomes null, so no minimum width
        // applies.
        return TextTagPart(
            density = density,
            content = displayContent,
            fontSize = fontSize,
            color = fontColor,
            typeface = typeface,
            minHeight = toFloatOrDefault(map.firstNonNullValue("lineHeight", "line_height"), 14f) * density,
            backHeight = toFloatOrDefault(map.firstNonNullValue("backHeight", "back_height"), 0f) * density,
            backColor = backColor,
            frameColor = frameColor,
            frameWidth = toFloatOrDefault(map.firstNonNullValue("frameWidth", "frame_width"), 1f) * density,
            padding = padding,
            margin = margin,
            radii = radii,
            gradient = gradient,
            measureWidth = toFloatOrDefault(map.firstNonNullValue("measureWidth", "measure_width"), -2f)
                .takeIf { it > 0f }
                ?.times(density),
            icon = icon,
            iconBeforeText = toStringOrEmpty(map.firstNonNullValue("iconPosition", "icon_position")) == "before_text",
            iconMargin = toFloatOrDefault(map.firstNonNullValue("iconMargin", "icon_margin"), 0f) * density
        )
    }

    private fun parseImage(
        context: Context,
        map: Map<String, Any?>?,
        isDark: Boolean,
        onImageLoaded: () -> Unit
    ): TagPart? {
        val patchProxyResult =
            PatchProxy.proxy4Para(context, map, isDark, onImageLoaded, this, TagPartParser::class.java, 1358)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as TagPart?
        }
        if (map == null) {
            return null
        }
        val density = context.resources.displayMetrics.density
        val lightUrl = toStringOrEmpty(map["url"])
        val darkUrl = toStringOrEmpty(map.firstNonNullValue("darkUrl", "dark_url"))
        // The dark URL is used only in dark mode and only when set. Otherwise the light URL is
        // used.
        val url = if (isDark && darkUrl.isNotEmpty()) darkUrl else lightUrl
        val width = toFloatOrDefault(map["width"], 0f) * density
        val height = toFloatOrDefault(map["height"], 0f) * density
        // Without a URL, or with a size that is not positive, the image part is dropped.
        if (url.isEmpty() || width <= 0f || height <= 0f) {
            return null
        }

        return ImageTagPart(
            image = RemoteImage(context, url, width, height, onImageLoaded),
            margin = EdgeValues.parse(
                map.firstNonNullValue("margginRect", "marggin_rect", "marginRect", "margin_rect"),
                density
            ),
            radii = CornerValues.parse(map.firstNonNullValue("radiusRect", "radius_rect"), density, 0f)
        )
    }
}
