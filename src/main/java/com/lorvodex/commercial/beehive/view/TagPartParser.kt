/*
 * Turns a loosely typed map into a tag piece: type 2 yields an image piece, and any other type
 * yields a text piece. Most attributes are read under both camelCase and snake_case keys. Lengths
 * are multiplied by display density, and font size is multiplied by scaledDensity. Colors are
 * picked from dark or light keys according to isDark. Input that cannot form a piece returns null.
 * onImageLoaded is handed to each RemoteImage created, so the owner hears when an image arrives.
 */
package com.lorvodex.commercial.beehive.view

import android.content.Context
import android.graphics.Typeface
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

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
        // Any type other than 2, including the default 0 used when the key is absent, is parsed as
        // text.
        return if (map["type"].toIntOrDefault(0) == 2) {
            parseImage(context, map, isDark, onImageLoaded)
        } else {
            parseText(context, map, isDark, onImageLoaded)
        }
    }

    /**
     * Returns null only when there is neither text nor an icon URL; otherwise every size in the
     * result is already in pixels.
     */
    fun parseText(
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
        val prefixContent = map.firstNonNullValue("prefixContent", "prefix_content").toStringOrEmpty()
        // The prefix is joined before truncation, so it counts toward maxLength.
        val content = prefixContent + map["content"].toStringOrEmpty()
        val maxLength = map.firstNonNullValue("maxLength", "max_length").toIntOrDefault(-1)
        var displayContent = content
        // Example: "abcdefgh" with maxLength 5 becomes "abcde..."; maxLength 0 or the default -1
        // disables truncation.
        if (maxLength > 0 && displayContent.length > maxLength) {
            displayContent = displayContent.substring(0, maxLength) + "..."
        }
        val iconUrl = map.firstNonNullValue("iconUrl", "icon_url").toStringOrEmpty()
        // An icon URL alone keeps the part, even when the text is empty.
        if (displayContent.isEmpty() && iconUrl.isEmpty()) {
            return null
        }
        // Defaults to 10; scaledDensity also follows the user's font scale setting, unlike
        // density.
        val fontSize =
            map.firstNonNullValue("fontSize", "font_size").toFloatOrDefault(10f) * scaledDensity
        val fontStyle = map.firstNonNullValue("fontStyle", "font_style").toStringOrEmpty()
        // Both "2" and "bold" select bold; any other value, including empty, selects normal.
        val typefaceStyle = if (fontStyle == "2" || fontStyle == "bold") {
            Typeface.BOLD
        } else {
            Typeface.NORMAL
        }
        val fontFamily = map.firstNonNullValue("fontFamily", "font_family").toStringOrEmpty()
        // A null family name makes Typeface.create use the default family with the chosen style.
        val typeface = Typeface.create(if (fontFamily.isEmpty()) null else fontFamily, typefaceStyle)

        // Each color takes the dark key list when isDark and the light list otherwise, then
        // applies its own transparency, which defaults to 1.
        val backColor = (resolveColor(
                map, isDark, "#00000000",
                listOf("backgroundColorDark", "backColorDark", "back_color_dark"),
                listOf("backgroundColor", "backColor", "back_color")
            )).withAlpha(map.firstNonNullValue("backTransparency", "back_transparency").toFloatOrDefault(1f))
        val fontColor = (resolveColor(
                map, isDark, "#333333", listOf("fontColorDark", "font_color_dark"), listOf("fontColor", "font_color")
            )).withAlpha(map.firstNonNullValue("fontTransparency", "font_transparency").toFloatOrDefault(1f))
        val frameColor = (resolveColor(
                map, isDark, "#00000000", listOf("frameColorDark", "frame_color_dark"), listOf("frameColor", "frame_color")
            )).withAlpha(map.firstNonNullValue("frameTransparency", "frame_transparency").toFloatOrDefault(1f))

        val paddingRect = map.firstNonNullValue("paddingRect", "padding_rect")
        // A paddingRect entry takes precedence; without it, padding is built from leftSpacing and
        // topSpacing, each multiplied by density.
        val padding = if (paddingRect != null) {
            EdgeValues.fromMap(paddingRect, density)
        } else {
            EdgeValues.symmetric(
                map.firstNonNullValue("leftSpacing", "left_spacing").toFloatOrDefault(0f) * density,
                map.firstNonNullValue("topSpacing", "top_spacing").toFloatOrDefault(0f) * density
            )
        }
        // The margin is read under four key spellings, kept exactly as written.
        val margin = EdgeValues.fromMap(
            map.firstNonNullValue("margginRect", "marggin_rect", "marginRect", "margin_rect"),
            density
        )
        val corner = map.firstNonNullValue("cornerRadius", "corner_radius").toFloatOrDefault(0f) * density
        val radii = CornerValues.fromMap(map.firstNonNullValue("radiusRect", "radius_rect"), density, corner)
        val gradient = GradientValues.fromMap(map.firstNonNullValue("gradientConfig", "gradient_config"), isDark)

        val iconWidth = map.firstNonNullValue("iconWidth", "icon_width").toFloatOrDefault(0f)
        val iconHeight = map.firstNonNullValue("iconHeight", "icon_height").toFloatOrDefault(0f)
        // The icon needs a URL and both sizes positive; otherwise the part is text only, even if
        // an icon URL was given.
        val icon = if (iconUrl.isNotEmpty() && iconWidth > 0f && iconHeight > 0f) {
            RemoteImage(context, iconUrl, iconWidth * density, iconHeight * density, onImageLoaded)
        } else {
            null
        }

        // minHeight defaults to 14 and frameWidth to 1, both times density. measureWidth's default
        // -2 fails the positive check, so it stays null unless a positive value is given, e.g. 60
        // at density 2 gives 120. The icon goes before the text only for the exact value
        // "before_text".
        return TextTagPart(
            density = density,
            content = displayContent,
            fontSize = fontSize,
            color = fontColor,
            typeface = typeface,
            minHeight = map.firstNonNullValue("lineHeight", "line_height").toFloatOrDefault(14f) * density,
            backHeight = map.firstNonNullValue("backHeight", "back_height").toFloatOrDefault(0f) * density,
            backColor = backColor,
            frameColor = frameColor,
            frameWidth = map.firstNonNullValue("frameWidth", "frame_width").toFloatOrDefault(1f) * density,
            padding = padding,
            margin = margin,
            radii = radii,
            gradient = gradient,
            measureWidth = map.firstNonNullValue("measureWidth", "measure_width").toFloatOrDefault(-2f)
                .takeIf { it > 0f }
                ?.times(density),
            icon = icon,
            iconBeforeText = map.firstNonNullValue("iconPosition", "icon_position").toStringOrEmpty() == "before_text",
            iconMargin = map.firstNonNullValue("iconMargin", "icon_margin").toFloatOrDefault(0f) * density
        )
    }

    /**
     * Uses darkUrl only in dark mode and only when it is non-empty, else url. Returns null unless
     * a URL remains and both sizes are positive after scaling.
     */
    fun parseImage(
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
        val lightUrl = map["url"].toStringOrEmpty()
        val darkUrl = map.firstNonNullValue("darkUrl", "dark_url").toStringOrEmpty()
        val url = if (isDark && darkUrl.isNotEmpty()) darkUrl else lightUrl
        val width = map["width"].toFloatOrDefault(0f) * density
        val height = map["height"].toFloatOrDefault(0f) * density
        if (url.isEmpty() || width <= 0f || height <= 0f) {
            return null
        }

        // Image corners get no separate cornerRadius; the fallback passed to CornerValues.fromMap
        // is 0.
        return ImageTagPart(
            image = RemoteImage(context, url, width, height, onImageLoaded),
            margin = EdgeValues.fromMap(
                map.firstNonNullValue("margginRect", "marggin_rect", "marginRect", "margin_rect"),
                density
            ),
            radii = CornerValues.fromMap(map.firstNonNullValue("radiusRect", "radius_rect"), density, 0f)
        )
    }
}
