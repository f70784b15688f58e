/*
 * Holds an optional stroke width and color as resource ids; init rejects setting only one of them.
 */
package com.lorvodex.dots.component.input.ui

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

data class InputBarStrokeConfig(
    @get:DimenRes val widthResId: Int? = null,
    @get:ColorRes val colorResId: Int? = null
) {
    init {
        require((widthResId == null) == (colorResId == null)) {
            "描边宽度和颜色必须同时配置或同时省略"
        }
    }
}
