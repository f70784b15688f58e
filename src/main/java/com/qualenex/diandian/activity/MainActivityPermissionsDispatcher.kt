/*
 * Gates MainActivity's showLocation on coarse and fine location permissions. It runs at once when
 * both are held; otherwise a request is sent, and the activity must forward the result here.
 */
@file:JvmName("MainActivityPermissionsDispatcher")

package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SHOW_LOCATION = 3

private val LOCATION_PERMISSIONS = arrayOf(
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.ACCESS_FINE_LOCATION"
)

fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_SHOW_LOCATION -> {
      // Any denial ends the flow with no callback.
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        showLocation()
      }
    }
  }
}

fun MainActivity.showLocationWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this, *LOCATION_PERMISSIONS)) {
    showLocation()
  } else  {
    ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_SHOW_LOCATION)
  }
}
