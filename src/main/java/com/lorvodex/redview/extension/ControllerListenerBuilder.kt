/*
 * Turns Fresco's image controller listener into two optional Kotlin callbacks, one for the final
 * image and one for failure. Callers set them through the setters, for example inside
 * buildControllerListener, before the listener is attached to a controller. Intermediate-image,
 * release and submit events are ignored.
 */
package com.lorvodex.redview.extension

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo

class ControllerListenerBuilder : ControllerListener<ImageInfo> {

    private var finalImageSetCallback: ((id: String?, imageInfo: ImageInfo?, animatable: Animatable?) -> Unit)? = null
    private var failureCallback: ((id: String?, throwable: Throwable?) -> Unit)? = null

    /**
     * Calling this again replaces the earlier block, so only the last block set is kept.
     */
    fun setFinalImageSetCallback(block: (id: String?, imageInfo: ImageInfo?, animatable: Animatable?) -> Unit) {
        this.finalImageSetCallback = block
    }

    fun setFailureCallback(block: (id: String?, throwable: Throwable?) -> Unit) {
        this.failureCallback = block
    }

    /**
     * Does nothing when no callback was set.
     */
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        finalImageSetCallback?.invoke(id, imageInfo, animatable)
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {

    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        failureCallback?.invoke(id, throwable)
    }

    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
    }

    override fun onRelease(id: String?) {

    }

    override fun onSubmit(id: String?, callerContext: Any?) {

    }


}
