/*
 * Lets the camera rationale UI resume or abandon the flow: proceed asks the system for camera
 * permission under the camera request code, and cancel reports a denial to the activity.
 */
package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ImageInputActivityOpenCameraPermissionRequest(target: ImageInputActivity) : PermissionRequest {
  /**
   * Holds the activity weakly, so once it has been collected both callbacks return without acting.
   */
  private val targetRef: WeakReference<ImageInputActivity> = WeakReference(target)

  override fun proceed() {
    val target = targetRef.get() ?: return
    ActivityCompat.requestPermissions(target, getCameraPermissions(), REQUEST_OPEN_CAMERA)
  }

  override fun cancel() {
    val target = targetRef.get() ?: return
    target.onCameraPermissionDenied()
  }
}
