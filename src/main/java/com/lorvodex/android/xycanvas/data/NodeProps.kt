/*
 * Holds string keys as compile-time constants, grouped by the section comments into layout,
 * attribute, text style, bitmap and flex keys, plus two bit-mask helpers. Because they are const
 * val, each key is inlined as a literal at every use site, so changing a value means rebuilding
 * the code that uses it. setBitmap and unsetBitmap first ask PatchProxy with their own id; when it
 * reports isSupported they return its result instead of computing the mask.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.robust.PatchProxy

object NodeProps {
    const val TOKEN_TYPE = "token_type"
    const val LAYOUT = "layout"
    const val ATTRIBUTES = "attributes"
    const val EVENT = "event"

    // LAYOUT
    const val DISPLAY = "display"
    const val WIDTH = "width"
    const val HEIGHT = "height"

    const val MAX_WIDTH = "max_width"
    const val MAX_HEIGHT = "max_height"
    const val MIN_WIDTH = "min_width"
    const val MIN_HEIGHT = "min_height"
    /**
     * MARGIN and the four side keys are separate strings, and nothing in this object relates them
     * to one another.
     */
    const val MARGIN = "margin"
    const val MARGIN_LEFT = "margin_left"
    const val MARGIN_RIGHT = "margin_right"
    const val MARGIN_TOP = "margin_top"
    const val MARGIN_BOTTOM = "margin_bottom"
    const val PADDING = "padding"
    const val PADDING_LEFT = "padding_left"
    const val PADDING_RIGHT = "padding_right"
    const val PADDING_TOP = "padding_top"
    const val PADDING_BOTTOM = "padding_bottom"
    const val POSITION_TYPE = "position_type"
    const val POSITION_LEFT = "position_left"
    const val POSITION_RIGHT = "position_right"
    const val POSITION_TOP = "position_top"
    const val POSITION_BOTTOM = "position_bottom"
    const val ALIGN_ITEMS = "align_items"
    const val JUSTIFY_CONTENT = "justify_content"
    const val ALIGN_CONTENT = "align_content"
    const val ALIGN_SELF = "align_self"
    const val FLEX_DIRECTION = "flex_direction"
    const val FLEX_BASIS = "flex_basis"
    const val FLEX_GROW = "flex_grow"
    const val FLEX_SHRINK = "flex_shrink"
    const val FLEX_WRAP = "flex_wrap"
    const val ROW_GAP = "row_gap"
    const val COLUMN_GAP = "column_gap"
    /**
     * GAP, ROW_GAP and COLUMN_GAP are three distinct keys; no precedence between them is set here.
     */
    const val GAP = "gap"
    const val ASPECT_RATIO = "aspect_ratio"
    const val SPAN_CONTENT = "span_content"
    const val FLEX = "flex"

    // ATTR
    const val TRACK = "track"

    const val TEXT_CONTENT = "text_content"
    const val TEXT_SIZE = "text_size"
    const val TEXT_COLOR = "text_color"
    const val BACKGROUND_COLOR = "background_color"
    const val SRC = "src"
    const val RADIUS = "radius"
    const val BORDER_COLOR = "border_color"
    const val BORDER_WIDTH = "border_width"
    const val CORNERS = "corners"
    const val TEXT_DECORATION = "text_decoration"
    /**
     * Each _DARK key is its own string that differs from its light key only by the _dark suffix,
     * e.g. TEXT_COLOR "text_color" and TEXT_COLOR_DARK "text_color_dark".
     */
    const val TEXT_COLOR_DARK = "text_color_dark"
    const val BACKGROUND_COLOR_DARK = "background_color_dark"
    const val BORDER_COLOR_DARK = "border_color_dark"
    const val SRC_DARK = "src_dark"
    const val TEXT_COPY_ENABLE = "text_copy_enable"
    const val ELLIP_SIZE = "ellip_size"
    const val LETTER_SPACING = "letter_spacing"
    const val LINE_HEIGHT = "line_height"
    const val CUSTOM_LINE_HEIGHT_ON = "custom_line_height_on"
    const val VISIBILITY = "visibility"

    const val BTN_NORMAL = "normal"
    const val BTN_PRESSED = "pressed"
    const val BTN_DISABLED = "disabled"
    const val BTN_ENABLED = "enabled"
    /**
     * BTN_STC_TEXT_COLOR and BTN_STC_BACKGROUND_COLOR, with their dark forms below, hold the same
     * strings as TEXT_COLOR, BACKGROUND_COLOR and their dark forms, so either name yields an equal
     * key.
     */
    const val BTN_STC_TEXT_COLOR = "text_color"
    const val BTN_STC_BACKGROUND_COLOR = "background_color"
    const val BTN_STC_TEXT_COLOR_DARK = "text_color_dark"
    const val BTN_STC_BACKGROUND_COLOR_DARK = "background_color_dark"


    const val GRADIENT_COLOR = "gradient_color"
    /**
     * The GD_ keys are short generic words ("direction", "color") and do not overlap the longer
     * keys above; GD_COLOR_DARK follows the same _dark suffix rule.
     */
    const val GD_DIRECTION = "direction"
    const val GD_COLOR = "color"
    const val GD_COLOR_DARK = "color_dark"

    // TEXT_STYLE
    const val TEXT_STYLE = "text_style"
    const val MAX_LINES = "max_lines"
    const val GRAVITY = "gravity"
    const val LINE_SPACING = "line_spacing"
    const val FONT_FAMILY = "font_family"
    const val FONT_WEIGHT = "font_weight"

    // BITMAP
    const val SCALE_TYPE = "scale_type"
    const val IMAGE_APM_INFO = "image_apm_info"
    const val FAIL = "fail"
    const val FAIL_DARK = "fail_dark"
    const val ALIGNMENT = "alignment"
    const val FADE_ABLE = "fade_able"
    const val FADE_DURATION = "fade_duration"

    // FLEX
    const val LAYOUT_GRAVITY = "layout_gravity"
    /**
     * LAYOUT_WIDTH and LAYOUT_HEIGHT ("layout_width", "layout_height") differ from WIDTH and
     * HEIGHT, so they are separate keys.
     */
    const val LAYOUT_WIDTH = "layout_width"
    const val LAYOUT_HEIGHT = "layout_height"

    const val VERTICAL_ALIGNMENT = "vertical_alignment"

    /**
     * Sets the bits of attrMask in bitmap with bitwise or; e.g. bitmap 0b0101 with attrMask 0b0010
     * gives 0b0111, and bits that are already set stay unchanged.
     */
    fun setBitmap(bitmap: Int, attrMask: Int): Int {
        val result = PatchProxy.proxy2Para(bitmap, attrMask, this, NodeProps::class.java, 60310)
        if (result.isSupported) {
            return result.result as Int
        }
        return bitmap or attrMask
    }

    /**
     * Clears the bits of attrMask from bitmap by and-ing with its inverse; e.g. 0b0111 with
     * attrMask 0b0010 gives 0b0101, and a mask of 0 returns bitmap as is.
     */
    fun unsetBitmap(bitmap: Int, attrMask: Int): Int {
        val result = PatchProxy.proxy2Para(bitmap, attrMask, this, NodeProps::class.java, 60312)
        if (result.isSupported) {
            return result.result as Int
        }
        return bitmap and attrMask.inv()
    }
}
