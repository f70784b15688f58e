package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

/**
 * Holds the activity weakly so a pending request never keeps it alive; if collected, nothing is
 * requested.
 */
internal class ImageInputActivityOpenCameraPermissionRequest(target: ImageInputActivity) : PermissionRequest {
  private val targetRef: WeakReference<ImageInputActivity> = WeakReference(target)

  override fun a() {
    val target = targetRef.get() ?: return
    ActivityCompat.requestPermissions(target, getCameraPermissions(), REQUEST_OPEN_CAMERA)
  }
}
