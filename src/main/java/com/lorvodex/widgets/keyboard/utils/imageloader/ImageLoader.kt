package com.lorvodex.widgets.keyboard.utils.imageloader

import android.content.Context
import android.widget.ImageView

/**
 * Base image loader: loadImage hands the uri and its target view to displayImageFromNetwork,
 * which subclasses implement with their image pipeline.
 */
open class ImageLoader(protected val context: Context) {

    fun loadImage(uri: String, imageView: ImageView) {
        displayImageFromNetwork(uri, imageView)
    }

    open fun displayImageFromNetwork(imageUri: String, extra: Any?) {
    }
}
