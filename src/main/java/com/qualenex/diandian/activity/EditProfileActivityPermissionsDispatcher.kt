/*
 * Checks coarse location permission before EditProfileActivity starts locating: if it is already
 * granted, startLocation runs at once; otherwise the system prompt is requested with request code
 * 0.
 */
@file:JvmName("EditProfileActivityPermissionsDispatcher")

package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val coarseLocationPermissions: Array<String> =
      arrayOf("android.permission.ACCESS_COARSE_LOCATION")

fun EditProfileActivity.requestCoarseLocation() {
  if (PermissionUtils.hasSelfPermissions(this, *coarseLocationPermissions)) {
    startLocation()
  } else {
    ActivityCompat.requestPermissions(this, coarseLocationPermissions, REQUEST_COARSE_LOCATION)
  }
}

private const val REQUEST_COARSE_LOCATION: Int = 0
