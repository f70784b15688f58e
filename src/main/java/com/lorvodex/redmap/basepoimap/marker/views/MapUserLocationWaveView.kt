/*
 * A frame holding an image read through a lazy holder, which must be assigned before first access.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.widget.FrameLayout
import android.widget.ImageView

/**
 * 用户视角的icon波纹
 */
open class MapUserLocationWaveView protected constructor() : FrameLayout(null) {

    private lateinit var characterLazy: Lazy<ImageView>

    private val character: ImageView
        get() = characterLazy.value
}
