/*
 * Holds a pixel width and height, treating a size as valid only when both are positive and as
 * landscape when it is valid and no taller than it is wide.
 */
package com.lorvodex.dots.component.util

import com.lorvodex.robust.PatchProxy

/**
 * 通用图片尺寸数据结构。
 */
data class ImageDimensions(val width: Int, val height: Int) {

    val isValid: Boolean
        get() = PatchProxy.proxy0Para(
            this,
            ImageDimensions::class.java,
            99697
        ).let {
            if (it.isSupported) {
                return@let it.result as Boolean
            }
            width > 0 && height > 0
        }

    val isLandscape: Boolean
        get() = PatchProxy.proxy0Para(
            this,
            ImageDimensions::class.java,
            99698
        ).let {
            if (it.isSupported) {
                return@let it.result as Boolean
            }
            // A square image such as 100x100 counts as landscape, while 0x0 never does.
            isValid && width >= height
        }
}
