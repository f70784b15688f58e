/*
 * Glide target for the god camera re-enter overlay image. When the drawable arrives it goes to
 * onReady if that was given, or otherwise straight into view. When the load fails, onFailed is
 * called. Both outcomes are logged under the dian-GCReenter tag, and the failure log uses info's
 * transition name.
 */
package com.qualenex.diandian.activity

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorvodex.xhs.log.XHSLog

internal class GodCameraOverlayTarget(
    private val prepared: Boolean,
    private val activity: MainActivity2,
    private val onReady: ((Drawable) -> Unit)?,
    private val view: ImageView,
    private val onFailed: (() -> Unit)?,
    private val info: MainActivity2.GodCameraReenterInfo
) :
    CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        XHSLog.infoAppLog(
            "dian-GCReenter",
            "custom_return_load_ready prepared=$prepared, drawable=${activity.getDrawableUrl(resource)}"
        )
        // When onReady is set, the view is not touched here, so the callback is responsible for
        // placing the drawable.
        if (onReady != null) {
            onReady.invoke(resource)
        } else {
            view.setImageDrawable(resource)
            XHSLog.infoAppLog(
                "dian-GCReenter",
                "custom_return_overlay_replace source=glide, drawable=${activity.getDrawableUrl(resource)}"
            )
        }
    }

    /**
     * Nothing is reset on clear, so the view keeps the last drawable it was given.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // The base class runs first, then onFailed, and the warning is logged last.
        super.onLoadFailed(errorDrawable)
        onFailed?.invoke()
        XHSLog.warnAppLog(
            "dian-GCReenter",
            "custom_return_load_failed url=${info.transitionName}"
        )
    }
}
