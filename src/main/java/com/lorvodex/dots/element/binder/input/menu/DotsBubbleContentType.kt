package com.lorvodex.dots.element.binder.input.menu

/**
 * Bubble content category, also the routing key into [DotsBubbleMenuSpec].
 */
enum class DotsBubbleContentType {
    /**
     * Only category without the INPUT_ prefix; every other constant is an input kind.
     */
    OUTPUT,
    INPUT_TEXT,
    INPUT_IMAGE,
    INPUT_NOTE,
    INPUT_PROFILE,
    INPUT_PRODUCT,
    INPUT_POI,
    INPUT_WORD_NOTE,
    INPUT_COMMENT
}
