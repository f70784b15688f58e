/*
 * Receives image-loading results from XhsBitmapUtils, logging each result at debug level and
 * ignoring failures.
 */
package com.lorvodex.redalbum.loader

import android.util.Log
import com.meltezo.bitmap_utils.XhsBitmapUtils
import com.meltezo.bitmap_utils.listener_wrapper.ImageResultInfo

class OriginFileImageCallback : XhsBitmapUtils.ControllerCallback {
    override fun onResult(imageResultInfo: ImageResultInfo) {
        Log.d("MediaThumbnailLoader", imageResultInfo.toString())
    }

    override fun onFailure(id: String, throwable: Throwable?) {

    }
}
