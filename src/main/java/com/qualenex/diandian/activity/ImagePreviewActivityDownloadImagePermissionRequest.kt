/*
 * Holds one pending image download that the permission flow can resume, re-request or cancel
 * against the preview activity.
 */
package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

class ImagePreviewActivityDownloadImagePermissionRequest(
    target: ImagePreviewActivity,
    private val imageUrl: String,
    private val watermark: String
) : GrantableRequest {
    /**
     * A weak reference keeps a pending request from holding a closed activity alive; each callback
     * does nothing once the reference is cleared.
     */
    private val activityRef: WeakReference<ImagePreviewActivity> = WeakReference(target)
    override fun proceed() {
        val target = activityRef.get() ?: return
        // Asks again for the permissions array shared with the dispatcher file, using request code
        // 1.
        ActivityCompat.requestPermissions(target, permissions, 1)
    }

    override fun cancel() {
        val target = activityRef.get() ?: return
        target.onPermissionDenied()
    }

    override fun grant() {
        val target = activityRef.get() ?: return
        target.downloadImage(imageUrl, watermark)
    }
}
