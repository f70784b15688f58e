/*
 * Holds string keys for component attributes, grouped under ATTRIBUTES so that callers write
 * XYCanvasValues.ATTRIBUTES.SRC; because they are const vals, their values are inlined into
 * callers at compile time.
 */
package com.lorvodex.android.xycanvas

object XYCanvasValues {
    object ATTRIBUTES {
        /**
         * The value is image_assets_folder, which is longer than the constant name.
         */
        const val ASSETS_FOLDER: String = "image_assets_folder"
        /**
         * Keys ending in _dark pair with the plain key of the same stem, such as background_color
         * and background_color_dark.
         */
        const val BACKGROUND_COLOR: String = "background_color"
        const val BACKGROUND_COLOR_DARK: String = "background_color_dark"
        const val BORDER_COLOR: String = "border_color"
        const val BORDER_COLOR_DARK: String = "border_color_dark"
        const val BORDER_WIDTH: String = "border_width"
        const val CORNERS: String = "corners"
        const val DISABLED: String = "disabled"
        /**
         * Split as ellip_size in both the name and the value, so a lookup for ellipsize would not
         * match.
         */
        const val ELLIP_SIZE: String = "ellip_size"
        const val ENABLED: String = "enabled"
        const val FONT_FAMILY: String = "font_family"
        const val FONT_WEIGHT: String = "font_weight"
        const val GRADIENT_COLOR: String = "gradient_color"
        /**
         * The values here differ from the constant names: color, color_dark and direction.
         */
        const val GRADIENT_COLOR_DATA: String = "color"
        const val GRADIENT_COLOR_DATA_DARK: String = "color_dark"
        const val GRADIENT_ORIENTATION: String = "direction"
        const val LINE_SPACING: String = "line_spacing"
        /**
         * The LOTTIE_ keys drop that prefix in their values, so LOTTIE_SPEED holds just speed.
         */
        const val LOTTIE_AUTO_PLAY: String = "auto_play"
        const val LOTTIE_LOOP: String = "loop"
        const val LOTTIE_RENDER_MODE: String = "render_mode"
        const val LOTTIE_REPEAT_COUNT: String = "repeat_count"
        const val LOTTIE_REPEAT_MODE: String = "repeat_mode"
        const val LOTTIE_SPEED: String = "speed"
        const val NORMAL: String = "normal"
        const val PATH: String = "path"
        const val PRESSED: String = "pressed"
        const val RADIUS: String = "radius"
        const val SPAN_CONTENT: String = "span_content"
        const val SRC: String = "src"
        const val SRC_DARK: String = "src_dark"
        const val TEXT_BOLD: String = "text_bold"
        const val TEXT_COLOR: String = "text_color"
        const val TEXT_COLOR_DARK: String = "text_color_dark"
        const val TEXT_CONTENT: String = "text_content"
        const val TEXT_SIZE: String = "text_size"
        const val TEXT_STYLE: String = "text_style"
        const val TOKEN_TYPE: String = "token_type"
    }
}
