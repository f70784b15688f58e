/*
 * Requests the coarse and fine location permissions for MainActivity and starts locating once they
 * are available. When PermissionUtils.b returns true for these permissions, locating starts at
 * once. Otherwise a request goes out with code 3, and the result handler starts locating only when
 * that code returns with every permission granted.
 */
package com.qualenex.diandian

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

val PERMISSIONS_LOCATION = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION)

fun MainActivity.handleLocationPermissionResult(requestCode: Int, grantResults: IntArray) {
	// This must equal the code used in requestLocationPermission, or granted results are ignored.
	val REQUEST_REQUESTLOCATION = 3
	when (requestCode) {
		REQUEST_REQUESTLOCATION -> {
			if (PermissionUtils.verifyPermissions(*grantResults)) {
				startLocating()
			}
		}
	}
}

fun MainActivity.requestLocationPermission() {
	val REQUEST_REQUESTLOCATION = 3
	if (PermissionUtils.b(this, *PERMISSIONS_LOCATION)) {
		startLocating()
	}
	else {
		ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, REQUEST_REQUESTLOCATION)
	}
}
