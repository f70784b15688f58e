/*
 * Builds a new ImageView on each invoke, using context, which must be set first.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.widget.ImageView

open class WaveCharacterFactory protected constructor() : () -> ImageView {

    lateinit var context: Context
    override fun invoke(): ImageView = ImageView(context)
}
