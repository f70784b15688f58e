/*
 * Turns Fresco's controller listener into a single hook: every callback except onFinalImageSet is
 * empty, and that one runs finalImageCallback when the final image is set. The callback is read at
 * call time, so it may be assigned or replaced after the listener is attached.
 */
package com.lorvodex.widgets

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.lorvodex.robust.PatchProxy

class FinalImageCallbackListener : ControllerListener<ImageInfo> {

    var finalImageCallback: (() -> Unit)? = null

    override fun onSubmit(id: String?, callerContext: Any?) {}
    override fun onRelease(id: String?) {}
    override fun onFailure(id: String?, throwable: Throwable?) {}
    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {}
    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {}
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        if (PatchProxy.proxyVoid3Para(
                id, imageInfo, animatable,
                this,
                FinalImageCallbackListener::class.java,
                69324
            )
        ) {
            return
        }
        // Skipped when PatchProxy.proxyVoid3Para returns true; a null callback does nothing.
        finalImageCallback?.invoke()
    }
}
