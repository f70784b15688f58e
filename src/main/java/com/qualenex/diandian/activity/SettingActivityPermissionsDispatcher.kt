/*
 * Calls showLocation at once when coarse location is already granted; otherwise it asks for it.
 */
@file:JvmName("SettingActivityPermissionsDispatcher")

package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

@JvmField
val locationPermissions = arrayOf(
  "android.permission.ACCESS_COARSE_LOCATION"
)

fun SettingActivity.showLocationWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this, *locationPermissions)) {
    showLocation()
  } else {
    // Request code 4 identifies this request in the activity's permission result callback.
    ActivityCompat.requestPermissions(this, locationPermissions, 4)
  }
}
