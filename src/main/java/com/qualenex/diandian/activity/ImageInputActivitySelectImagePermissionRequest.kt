/*
 * Gallery counterpart of the camera request: proceed asks for storage read permission under the
 * select-image request code, and cancel calls the album denial handler.
 */
package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ImageInputActivitySelectImagePermissionRequest(target: ImageInputActivity) : PermissionRequest {
  private val targetRef: WeakReference<ImageInputActivity> = WeakReference(target)

  override fun proceed() {
    // Does nothing if the activity has already been collected.
    val target = targetRef.get() ?: return
    ActivityCompat.requestPermissions(target, getStoragePermissions(), REQUEST_SELECT_IMAGE)
  }

  override fun cancel() {
    val target = targetRef.get() ?: return
    target.onAlbumPermissionDenied()
  }
}
