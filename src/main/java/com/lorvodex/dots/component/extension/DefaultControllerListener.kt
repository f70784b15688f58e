/*
 * Lets callers react to Fresco image events with lambdas instead of writing a full
 * ControllerListener. Each override passes its arguments straight to the matching callback field,
 * and a field left null makes that event do nothing. The failure and final-image callbacks are set
 * through the two setters, for example inside createControllerListener's block.
 */
package com.lorvodex.dots.component.extension

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo

/**
 * ControllerListener that forwards each event to an optional callback.
 */
class DefaultControllerListener: ControllerListener<ImageInfo> {

    /**
     * Callback fields start as null; each setter replaces any earlier lambda, so only the last one
     * set runs.
     */
    private var failureCallback: ((String?, Throwable?)-> Unit)? = null
    private var releaseCallback: ((String?) -> Unit)? = null
    private var intermediateImageCallback: ((String?, ImageInfo?) -> Unit)? = null
    private var intermediateFailureCallback: ((String?, Throwable?) -> Unit)? = null
    private var submitCallback: ((String?, Any?) -> Unit)? = null
    private var finalImageCallback: ((String?, ImageInfo?, Animatable?) -> Unit)? = null

    fun setFailureCallback(callback: (String?, Throwable?) -> Unit) {
        this.failureCallback = callback
    }

    fun setFinalImageCallback(callback: (String?, ImageInfo?, Animatable?) -> Unit) {
        this.finalImageCallback = callback
    }

    override fun onSubmit(id: String?, callerContext: Any?) {
        submitCallback?.invoke(id, callerContext)
    }

    /**
     * Runs once the final image is in place; animatable is non-null only for animated images.
     */
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        finalImageCallback?.invoke(id, imageInfo, animatable)
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
        intermediateImageCallback?.invoke(id, imageInfo)
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        failureCallback?.invoke(id, throwable)
    }

    override fun onRelease(id: String?) {
        releaseCallback?.invoke(id)
    }

    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
        intermediateFailureCallback?.invoke(id, throwable)
    }
}
