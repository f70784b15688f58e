/*
 * Glide download target that hands the downloaded file's absolute path to onPath, or null when the
 * load fails.
 */
package com.qualenex.diandian.viewmodel

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorvodex.robust.PatchProxy
import java.io.File

internal class LongImagePathTarget(private val onPath: (String?) -> Unit) :
    CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        // region redirect
        if (PatchProxy.proxyVoid2Para(resource, transition, this, LongImagePathTarget::class.java, 93267)) {
            return
        }
        // endregion
        onPath(resource.absolutePath)
    }

    /**
     * Clearing reports nothing, so onPath is not called a second time.
     */
    override fun onLoadCleared(drawable: Drawable?) {}

    override fun onLoadFailed(drawable: Drawable?) {
        // region redirect
        if (PatchProxy.proxyVoid1Para(drawable, this, LongImagePathTarget::class.java, 93268)) {
            return
        }
        // endregion
        super.onLoadFailed(drawable)
        // Null tells onPath that no file is available.
        onPath(null)
    }
}
