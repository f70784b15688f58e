/*
 * Downloads at once when the storage write permission is already held. Otherwise it stores a
 * request object, then either hands that object to onShowRationale or asks the system directly.
 */
package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

// 下载图片前的权限检查
private const val REQUEST_DOWNLOADIMAGE = 1
internal val permissions: Array<out String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
/**
 * This is file-level state, so one pending request is shared by every activity instance, and each
 * new call overwrites the previous one.
 */
private var pendingRequest: GrantableRequest? = null

fun ImagePreviewActivity.downloadImageWithPermissionCheck(imageUrl: String, watermark: String) {
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        downloadImage(imageUrl, watermark)
    } else {
        pendingRequest = ImagePreviewActivityDownloadImagePermissionRequest(this, imageUrl, watermark)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
            pendingRequest?.let { onShowRationale(it) }
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_DOWNLOADIMAGE)
        }
    }
}
