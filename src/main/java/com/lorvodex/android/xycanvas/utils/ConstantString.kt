/*
 * Gathers the fixed string names shared across the canvas code into one object of compile-time
 * constants, grouped by feature under the section comments. Each const val is inlined where it is
 * read, so editing a value here changes every caller that uses the constant but not any place that
 * spells the same text directly. Several constants with different names hold the same string, and
 * the values mix snake_case and camelCase, so a value must be copied exactly rather than inferred
 * from its constant's name.
 */
package com.lorvodex.android.xycanvas.utils

/**
 * Silences unused-declaration warnings for every member of the object; it has no effect at run
 * time.
 */
@Suppress("unused")
object ConstantString {
    // dsl 请求的 type
    const val TYPE = "type"

    // dsl 请求的 id
    const val NID = "nid"

    // base 扩展属性
    const val ATTRIBUTE = "attributes"

    // animation 扩展属性
    const val ANIMATION = "animation"

    // 缩放变化动画
    const val SCALE_X = "scaleX"
    /**
     * Animation keys in this group use camelCase, so scaleY is a different string from a
     * snake_case spelling such as scale_y.
     */
    const val SCALE_Y = "scaleY"

    // 位移变化动画
    const val TRANSLATE_X = "translateX"
    const val TRANSLATE_Y = "translateY"
    const val TRANSLATE_Z = "translateZ"

    // 旋转变化动画
    const val ROTATE_X = "rotateX"
    const val ROTATE_Y = "rotateY"
    const val ROTATE_Z = "rotateZ"

    const val PIVOT_X = "pivotX"
    const val PIVOT_Y = "pivotY"

    const val OFFSET_X = "offsetX"
    const val OFFSET_Y = "offsetY"

    // 透明度变化动画
    const val ALPHA = "alpha"
    /**
     * ALPHA and OPACITY are two different strings, so a value stored under one is not found by a
     * lookup with the other.
     */
    const val OPACITY = "opacity"

    // 变换属性
    const val TRANSFORM = "transform"

    /**
     * Unlike its neighbours, this value runs two words together with no separator or capital, so
     * it must be matched as dyattrs exactly.
     */
    const val DY_ATTRS = "dyattrs"

    const val CHILDREN = "children"
    /**
     * The value is lazy_load, not a spelling derived from the constant name LAZY_LOAD_CHILD, so
     * the string cannot be rebuilt from the name.
     */
    const val LAZY_LOAD_CHILD = "lazy_load"

    // item spacing
    const val ITEM_SPACING = "item_spacing"

    const val INDICATOR_TAG = "indicator_tag"
    const val INDICATOR_DOT_WIDTH = "dot_width"
    const val INDICATOR_DOT_HEIGHT = "dot_height"
    const val INDICATOR_DOT_RADIUS = "dot_corner_radius"
    /**
     * The selected and unselected styles each come as a color key and a src key, and each of those
     * has a _dark twin below, giving eight indicator style keys in all.
     */
    const val INDICATOR_SELECTED_COLOR = "selected_color"
    const val INDICATOR_SELECTED_SRC = "selected_src"

    const val INDICATOR_SELECTED_COLOR_DARK = "selected_color_dark"
    const val INDICATOR_SELECTED_SRC_DARK = "selected_src_dark"

    const val INDICATOR_UNSELECTED_COLOR = "unselected_color"
    const val INDICATOR_UNSELECTED_SRC = "unselected_src"

    const val INDICATOR_UNSELECTED_COLOR_DARK = "unselected_color_dark"
    const val INDICATOR_UNSELECTED_SRC_DARK = "unselected_src_dark"

    const val INDICATOR_DOT_MARGIN = "dot_margin"
    const val INDICATOR_DOT_COUNT = "dot_count"

    // event 扩展属性
    const val EVENT = "event"
    const val FILTER_EVENTS = "filter_events"
    const val ENABLE_GESTURE = "enable_gesture"
    /**
     * MSG_TYPE shares the value type with TYPE, and MSG_TAG shares tag with TAG, so each pair
     * resolves to the same entry when used as keys in one map.
     */
    const val MSG_NAME = "name"
    /**
     * MSG_ID is id, distinct from NID's nid.
     */
    const val MSG_ID = "id"
    const val MSG_TYPE = "type"
    const val MSG_BODY = "body"
    const val MSG_TAG = "tag"
    const val FUNCTION_NAME_KEY = "function"
    const val FUNC_PARAMS_KEY = "params"

    // foreach 扩展属性
    const val FOREACH_DATA = "foreach_data"
    /**
     * The list itself sits under the short key data, while FOREACH_DATA is foreach_data; the two
     * names differ only by a _LIST suffix yet hold unrelated strings.
     */
    const val FOREACH_DATA_LIST = "data"
    const val FOREACH_ITEM_ALIAS = "item_alias"
    const val FOREACH_INDEX_ALIAS = "index_alias"

    const val TEXT_SIZE = "text_size"
    const val SPAN_STYLE_FONT_WEIGHT = "font_weight"
    const val SPAN_STYLE_CONTENT = "content"
    const val SPAN_STYLE_FONT_FAMILY = "font_family"
    /**
     * SPAN_STYLE_TEXT_SIZE repeats TEXT_SIZE, and the span font weight, font family, text color,
     * dark text color, background color and visibility keys likewise equal their non-span
     * counterparts, so either constant yields the same string.
     */
    const val SPAN_STYLE_TEXT_SIZE = "text_size"
    const val SPAN_STYLE_TEXT_COLOR = "text_color"
    const val SPAN_STYLE_TEXT_COLOR_DARK = "text_color_dark"
    const val SPAN_STYLE_BACKGROUND_COLOR = "background_color"
    const val SPAN_STYLE_LINE_STYLE = "line_style"
    const val SPAN_STYLE_TYPE = "type"
    const val SPAN_STYLE_VISIBILITY = "visibility"
    const val SPAN_STYLE_WIDTH = "width"
    const val SPAN_STYLE_IMAGE_WIDTH = "image_width"
    const val SPAN_STYLE_IMAGE_GEIGHT = "image_height"
    /**
     * The image address key is plain url, without the image_ prefix used by the width and height
     * keys just above.
     */
    const val SPAN_STYLE_IMAGE_URL = "url"
    const val SPAN_STYLE_ALIGN = "align"
    const val SPAN_STYLE_MARGIN_LEFT = "margin_left"
    const val SPAN_STYLE_MARGIN_RIGHT = "margin_right"
    const val USE_XHS_FONT = "use_xhs_font"

    // 自定义 View 相关属性
    const val ANIM_DURATION = "anim_duration"
    const val POSITION = "position"
    const val ALIGNMENT = "alignment"
    const val DIRECTION = "direction"
    /**
     * Every _DARK constant in this object follows this pattern: its value is the matching light
     * key's value plus the suffix _dark.
     */
    const val BACKGROUND_COLOR = "background_color"
    const val BACKGROUND_COLOR_DARK = "background_color_dark"
    const val HEIGHT_THRESHOLD = "height_threshold"
    const val STOP_ANIM = "detached_stop_anim"
    const val FADE_ABLE = "fade_able"
    const val FADE_DURATION = "fade_duration"
    /**
     * AUTO_PLAY has the same value as LOTTIE_AUTO_PLAY, and DISABLED the same as SHADOW_DISABLED.
     */
    const val AUTO_PLAY = "auto_play"
    const val DISABLED = "disabled"
    const val CLIP_TO_BOUNDS = "clip_to_bounds"
    const val CLIP_TO_PADDING = "clip_to_padding"
    const val Z_INDEX = "z_index"

    // XhsView 相关属性
    const val BORDER_RADIUS = "borderRadius"
    /**
     * This group uses camelCase values, whereas TEXT_DECORATION and most other keys in the object
     * are snake_case.
     */
    const val RESIZE_MODE = "resizeMode"
    const val TEXT_ALIGN = "textAlign"
    const val TEXT_DECORATION = "text_decoration" // 私有属性，用来区分删除线和下划线
    const val TEXT_DECORATION_LINE = "textDecorationLine"
    const val OVERFLOW = "overflow"
    const val USER_SELECT = "userSelect"

    // 位置 top bottom left right
    const val POSITION_TOP = "top"
    /**
     * These four values equal GRAVITY_TOP, GRAVITY_BOTTOM, GRAVITY_LEFT and GRAVITY_RIGHT, so a
     * string comparison cannot tell which group a value was taken from.
     */
    const val POSITION_BOTTOM = "bottom"
    const val POSITION_LEFT = "left"
    const val POSITION_RIGHT = "right"

    // TYPE 属性，用于区分组件类型
    const val TYPE_INCLUDE = "Include"

    const val MAX_LINES = "max_lines"
    /**
     * The value is split as ellip_size, so ellipsize without the underscore is a different key.
     */
    const val ELLIP_SIZE = "ellip_size"
    const val TAG = "tag" // 存储临时数据使用的 tag
    const val FONT_WEIGHT = "font_weight"
    /**
     * FONT_COLOR is color, the same string as SHADOW_COLOR, and FONT_COLOR_DARK matches
     * SHADOW_COLOR_DARK.
     */
    const val FONT_COLOR = "color"
    const val FONT_COLOR_DARK = "color_dark"
    const val FONT_FAMILY = "font_family"
    const val FONT_STYLE = "font_style"
    const val BACKGROUND_CACHE = "background_cache" // 背景颜色缓存
    const val CORNERS_AND_STROKE_CACHE = "corners_and_stroke_cache" // 圆角和描边缓存
    const val BASELINE_ALIGN = "baseline_align"
    const val ORDER = "order"
    const val SHADOW = "shadow"
    const val WEIGHT_MODE = "weight_mode"
    const val WEIGHT_SUM = "weight_sum"
    const val LAYOUT_WEIGHT = "layout_weight"
    const val ORIENTATION = "orientation"
    const val TEXT_CONTENT = "text_content"

    // Include View 的 Layout
    const val LAYOUT = "layout"

    // 渐变与描边属性
    const val GRADIENT_COLOR = "gradient_color"

    const val BORDER_STYLE = "border_style"
    const val BORDER_COLOR = "border_color"
    const val BORDER_COLOR_DARK = "border_color_dark"
    const val BORDER_WIDTH = "border_width"

    const val BORDER_TOP_LEFT_RADIUS = "border_top_left_radius"
    const val BORDER_BOTTOM_LEFT_RADIUS = "border_bottom_left_radius"
    const val BORDER_TOP_RIGHT_RADIUS = "border_top_right_radius"
    const val BORDER_BOTTOM_RIGHT_RADIUS = "border_bottom_right_radius"

    /**
     * Spelled the same as Android's match_parent and wrap_content layout size keywords.
     */
    const val MATCH_PARENT = "match_parent"
    const val WRAP_CONTENT = "wrap_content"

    // Dsl Render Engine Log Tag
    const val DSL_ENGINE_TAG = "DslRenderEngine:"
    /**
     * Both log tags end with a colon, so appending text directly gives, for example,
     * DslPreLoad:start with no extra separator.
     */
    const val DSL_PRE_LOAD_TAG = "DslPreLoad:"

    // 组件相关属性
    const val VISIBILITY = "visibility"
    const val SRC = "src"
    const val SRC_DARK = "src_dark"
    const val VERTICAL_ALIGNMENT = "vertical_alignment"
    const val SCALE_TYPE = "scale_type"

    // 文本相关属性
    const val TEXT_COLOR = "text_color"
    const val TEXT_COLOR_DARK = "text_color_dark"
    const val TEXT_SIZE_DP_UNIT = "text_size_dp_unit"
    const val IMAGE_LOAD_BY_DECODE = "load_by_decode"
    const val NEW_USER = "new_user"
    const val OLD_USER_UPDATE = "old_user_update"
    const val LETTER_SPACING = "letter_spacing"
    const val TEXT_COPY_ENABLE = "text_copy_enable"

    // 横排竖排对齐方式
    const val GRAVITY_LEFT = "left"
    const val GRAVITY_RIGHT = "right"
    const val GRAVITY_TOP = "top"
    const val GRAVITY_BOTTOM = "bottom"
    const val GRAVITY_START = "start"
    const val GRAVITY_END = "end"
    const val GRAVITY_CENTER = "center"
    const val GRAVITY_CENTER_HORIZONTAL = "center_horizontal"
    const val GRAVITY_CENTER_VERTICAL = "center_vertical"

    // Shadow 属性
    const val SHADOW_COLOR = "color"
    const val SHADOW_COLOR_DARK = "color_dark"
    const val SHADOW_DISABLED = "disabled"

    // 边框半径属性
    const val CORNERS = "corners" // 基础组件半径支持
    /**
     * RADIUS is radius, separate from the camelCase borderRadius and from the per-corner
     * border_*_radius keys.
     */
    const val RADIUS = "radius"

    // 图片加载属性
    const val IMAGE_PLACEHOLDER = "placeholder"
    const val IMAGE_PLACEHOLDER_DARK = "placeholder_dark"
    const val IMAGE_PLACEHOLDER_COLOR = "placeholder_color"
    const val IMAGE_PLACEHOLDER_COLOR_DARK = "placeholder_color_dark"
    const val IMAGE_ANTI_ALIAS = "anti_alias"
    const val PLACEHOLDER_ON_FAIL = "placeholder_on_fail"
    const val FAIL = "fail"
    const val FAIL_DARK = "fail_dark"
    /**
     * LIST_INFINITE and PAGE_LAYOUT_INFINITE are the same string infinite, so either constant
     * gives the same result wherever a string is compared.
     */
    const val LIST_INFINITE = "infinite"
    const val PAGE_LAYOUT_INFINITE = "infinite"
    const val TEXT_STYLE = "text_style"
    const val DEFAULT_FOLD = "default_folded"
    const val CLICK_TO_FOLD = "click_to_fold"
    const val CLICK_TO_EXPAND = "click_to_expand"
    const val ACTION_CLICK_TO_FOLD = "action_click_to_fold"
    const val ACTION_CLICK_TO_EXPAND = "action_click_to_expand"
    const val FOLD_LAYOUT_CONTENT = "fold_expand_content"
    const val PADDING_BOTTOM_ORIGINAL = "padding_bottom_original"
    const val PADDING_BOTTOM_FOLD = "padding_bottom_folded"
    const val PADDING_BOTTOM_EXPAND = "padding_bottom_expanded"
    const val CUSTOM_LINE_HEIGHT_ON = "custom_line_height_on"
    const val LINE_SPACING = "line_spacing"
    const val LINE_HEIGHT = "line_height"
    const val SYS_LINE_HEIGHT = "sys_line_height"

    const val IMAGE_OPTIONS = "options"

    // 图片的 fmp 监控能力
    const val IMAGE_APM_INFO = "image_apm_info"
    const val IMAGE_FMP_STATS = "fmp_stats"
    const val IMAGE_FMP_BIZ_SCENE = "fmp_biz_scene"
    const val BIZ_SCENE = "biz_scene"
    const val BIZ_COVER_TYPE = "biz_image_type"
    const val TINT_COLOR = "tint_color"
    const val TINT_COLOR_DARK = "tint_color_dark"
    const val TINT_COLOR_FILTER_MODE = "tint_color_filter_mode"

    // list and pageLayout
    const val LIST_SCROLL_MODE = "scroll_mode"
    const val LIST_AUTO_SCROLL = "auto_scroll"
    const val LIST_AUTO_SCROLL_INTERVAL = "auto_scroll_interval"
    const val LIST_TOUCH_INTERCEPT = "touch_intercept"
    const val LIST_ENABLE_SCROLL_ANIMATION = "enable_scroll_animation"
    const val LIST_ITEM_INSET = "item_inset"

    // 监听列表或滚动容器滑动事件时的距离,仅在列表监听滑动事件的时候才会生效
    const val LIST_SCROLL_THROTTLE = "scroll_throttle"

    // list and nested list and grid
    const val LIST_INDEX = "item_index"
    const val LIST_INDEX_OFFSET = "item_index_offset" // 嵌套列表时使用，表示内部列表真实itemIndex的偏移量
    /**
     * The underscore-wrapped _itemIndex_ differs from LIST_INDEX's item_index, so the two must not
     * be swapped.
     */
    const val List_ITEM_INDEX = "_itemIndex_" // 列表项的itemIndex内部参数
    const val LIST_ITEM_DATA = "_itemData_" // 列表项的itemData内部参数
    const val LIST_LAYOUT_EXPOSE_THRESHOLD = "layout_expose_threshold" // 列表item曝光的layout范围阈值

    // nested scroll action
    const val LIST_NESTED_SCROLL_ENABLE = "nested_scroll_enable"
    const val LIST_SCROLL_DIRECTION = "scroll_direction"
    const val LIST_EXPOSE_THRESHOLD = "expose_threshold"

    const val ACCESSIBILITY_ELEMENTS_HIDDEN = "accessibility_elements_hidden" //View的处理无障碍时隐藏
    const val ACCESSIBILITY_LABEL = "accessibility_label" //View的无障碍描述
    const val ACCESSIBILITY_VALUE = "accessibility_value" //View的无障碍value
    const val ACCESSIBILITY_VALUE_TEXT = "text" //View的无障碍value

    // lottie属性配置
    const val LOTTIE_PATH = "path" //lottie路径
    const val LOTTIE_PATH_DARK = "path_dark" //lottie暗黑模式路径
    const val LOTTIE_AUTO_PLAY = "auto_play" //lottie是否自动播放
    const val LOTTIE_LOOP = "loop" //lottie是否循环播放
    const val LOTTIE_IMAGE_ASSETS_FOLDER = "image_assets_folder" //lottie图片资源目录
    const val LOTTIE_REPEAT_MODE = "repeat_mode" // lottie播放方式
    const val LOTTIE_SPEED = "speed" // lottie播放速度
    const val LOTTIE_RENDER_MODE = "render_mode" // lottie 渲染模式
    const val LOTTIE_REPEAT_COUNT = "repeat_count" // lottie 播放次数

    const val TRACK = "track"
    const val ANIMATION_TRIGGER = "trigger" // animation trigger type

    /**
     * ANIMATION_PATH and LOTTIE_PATH both hold path.
     */
    const val ANIMATION_PATH = "path" // animation 路径

    const val ACCESSIBLE = "accessible"

    /**
     * loop_count is a different key from LOTTIE_REPEAT_COUNT's repeat_count and from LOTTIE_LOOP's
     * loop.
     */
    const val LOOP_COUNT = "loop_count"

}
