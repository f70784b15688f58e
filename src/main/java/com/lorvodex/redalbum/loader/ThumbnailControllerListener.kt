/*
 * Fresco controller listener that only records when an image request is submitted; every other
 * callback does nothing.
 */
package com.lorvodex.redalbum.loader

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import kotlin.jvm.internal.Ref

class ThumbnailControllerListener : ControllerListener<ImageInfo> {
    /**
     * Shared holder owned by the caller; it must be assigned before the first submit, otherwise
     * onSubmit throws because the property is lateinit.
     */
    lateinit var submitTimeMillis: Ref.LongRef

    override fun onSubmit(id: String?, callerContext: Any?) {
        // Overwrites the holder on every submit, so it keeps only the latest submit time.
        submitTimeMillis.element = System.currentTimeMillis()
    }

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
    }

    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
    }

    override fun onRelease(id: String?) {
    }
}
