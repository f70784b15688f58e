package com.lorvodex.xhs.v2.album.util

import android.view.View

/**
 * Runs action on the view's next frame pass, after the update just made to it is laid out.
 */
fun View.postUpdate(action: () -> Unit) {
    post(action)
}
