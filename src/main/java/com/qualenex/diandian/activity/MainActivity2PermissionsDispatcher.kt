/*
 * Routes MainActivity2's three runtime permission requests (coarse location, camera, record audio)
 * to callbacks on that activity. Each request method calls the success callback at once when the
 * permission is already held; otherwise it asks the system under its own request code. The
 * activity must forward its permission result to onRequestPermissionsResult. That method matches
 * the code and picks the granted, denied or never-ask-again callback. The request codes 2, 3 and 4
 * are the only link between the request and the result, so each must stay distinct.
 */
package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import com.lorvodex.robust.PatchProxy
import permissions.dispatcher.PermissionUtils

internal object MainActivity2PermissionsDispatcher {
    @JvmField
    val PERMISSION_LOCATION = arrayOf("android.permission.ACCESS_COARSE_LOCATION")

    /**
     * Matched again in onRequestPermissionsResult; changing one side without the other leaves the
     * result unhandled.
     */
    private const val REQUEST_LOCATION = 2

    @JvmField
    val PERMISSION_CAMERA = arrayOf("android.permission.CAMERA")

    private const val REQUEST_CAMERA = 3

    @JvmField
    val PERMISSION_RECORDAUDIO = arrayOf("android.permission.RECORD_AUDIO")

    private const val REQUEST_RECORDAUDIO = 4

    /**
     * Requests coarse location for the activity; when the permission is already granted, no dialog
     * appears and no result callback follows.
     */
    @JvmStatic
    fun requestLocationPermission(activity: MainActivity2) {
        // A true return from PatchProxy skips the whole body.
        if (PatchProxy.proxyVoid1Para(
                activity,
                null,
                MainActivity2PermissionsDispatcher::class.java,
                91997
            )
        ) {
            return
        }
        if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_LOCATION)) {
            activity.onLocationAllow()
        } else {
            ActivityCompat.requestPermissions(
                activity,
                PERMISSION_LOCATION,
                REQUEST_LOCATION
            )
        }
    }

    /**
     * Must be called from the activity's own onRequestPermissionsResult. A request code other than
     * 2, 3 or 4 matches no branch and is ignored.
     */
    @JvmStatic
    fun onRequestPermissionsResult(
        activity: MainActivity2,
        requestCode: Int,
        grantResults: IntArray
    ) {
        if (PatchProxy.proxyVoid3Para(
                activity,
                requestCode,
                grantResults,
                null,
                MainActivity2PermissionsDispatcher::class.java,
                91999
            )
        ) {
            return
        }
        when (requestCode) {
            REQUEST_LOCATION -> {
                // Grants succeed only when verifyPermissions accepts the result array.
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    activity.onLocationAllow()
                } else {
                    // After a denial, a false rationale flag is read as never-ask-again. For
                    // example, a user who ticked "don't ask again" gets onLocationNeverAskAgain; a
                    // plain refusal gets onLocationDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, *PERMISSION_LOCATION)) {
                        activity.onLocationNeverAskAgain()
                    } else {
                        activity.onLocationDenied()
                    }
                }
            }
            REQUEST_CAMERA -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    activity.launchCamera()
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, *PERMISSION_CAMERA)) {
                        activity.onCameraNeverAskAgain()
                    } else {
                        activity.onCameraDenied()
                    }
                }
            }
            // A granted record-audio permission leads to openCamera, while the camera branch above
            // leads to launchCamera.
            REQUEST_RECORDAUDIO -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    activity.openCamera()
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, *PERMISSION_RECORDAUDIO)) {
                        activity.onRecordAudioNeverAskAgain()
                    } else {
                        activity.onRecordAudioPermissionDenied()
                    }
                }
            }
        }
    }

    /**
     * Same flow as the location request, but uses request code 3 and calls launchCamera when the
     * permission is already held.
     */
    @JvmStatic
    fun requestCameraPermission(activity: MainActivity2) {
        if (PatchProxy.proxyVoid1Para(
                activity,
                null,
                MainActivity2PermissionsDispatcher::class.java,
                91996
            )
        ) {
            return
        }
        if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_CAMERA)) {
            activity.launchCamera()
        } else {
            ActivityCompat.requestPermissions(
                activity,
                PERMISSION_CAMERA,
                REQUEST_CAMERA
            )
        }
    }

    /**
     * Uses request code 4; when the permission is already held, goes straight to openCamera.
     */
    @JvmStatic
    fun requestRecordAudioPermission(activity: MainActivity2) {
        if (PatchProxy.proxyVoid1Para(
                activity,
                null,
                MainActivity2PermissionsDispatcher::class.java,
                91994
            )
        ) {
            return
        }
        if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_RECORDAUDIO)) {
            activity.openCamera()
        } else {
            ActivityCompat.requestPermissions(
                activity,
                PERMISSION_RECORDAUDIO,
                REQUEST_RECORDAUDIO
            )
        }
    }
}
