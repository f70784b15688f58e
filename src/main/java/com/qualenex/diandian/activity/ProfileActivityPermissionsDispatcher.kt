/*
 * Checks the coarse-location permission and calls onLocationAllowed when it is already granted;
 * otherwise it asks the system, tagging the request with code 4 for the result callback.
 */
@file:JvmName("ProfileActivityPermissionsDispatcher")

package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val LOCATION_PERMISSIONS: Array<String> = arrayOf("android.permission.ACCESS_COARSE_LOCATION")

fun ProfileActivity.requestLocationWithPermissionCheck() {
    val permissions = LOCATION_PERMISSIONS
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        onLocationAllowed()
    } else {
        ActivityCompat.requestPermissions(this, permissions, 4)
    }
}
