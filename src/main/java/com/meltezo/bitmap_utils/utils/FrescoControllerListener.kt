/*
 * Logs the final image Fresco delivers for a request, alongside the uri, required size and scale
 * type that callers store on the listener beforehand. Callers must assign these fields before the
 * image arrives, or the log shows null and 0.
 */
package com.meltezo.bitmap_utils.utils

import android.graphics.drawable.Animatable
import android.net.Uri
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.model.ScaleType

class FrescoControllerListener : BaseControllerListener<ImageInfo>() {
    var uri: Uri? = null
    var requireWidth = 0
    var requireHeight = 0
    var scaleType: ScaleType? = null
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        super.onFinalImageSet(id, imageInfo, animatable)
        // The superclass callback still runs first; only the log line is skipped when either the
        // id or the image info is missing.
        if (imageInfo == null || id == null) {
            return
        }
        BitmapLog.logVerbose(
            "onFinalImageSet(), id = $id, uri = $uri, requireWidth = $requireWidth, " +
                    "requireHeight = $requireHeight, scaleType = $scaleType, width = ${imageInfo.width}, height = ${imageInfo.height}"
        )
    }
}
