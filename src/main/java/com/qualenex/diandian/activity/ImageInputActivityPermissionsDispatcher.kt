/*
 * Routes ImageInputActivity's camera and gallery actions through runtime permission checks. Each
 * WithPermissionCheck entry point runs the action at once when permission is held. When a
 * rationale should be shown, it hands a PermissionRequest to the rationale callback. Otherwise it
 * asks the system directly. The activity must forward its permission results to
 * onRequestPermissionsResult. There the request code picks the branch, and the grant results pick
 * the action or a denial handler. The two request codes must stay distinct, because they alone
 * tell the results apart.
 */
@file:JvmName("ImageInputActivityPermissionsDispatcher")

package com.qualenex.diandian.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Shared with the camera PermissionRequest, so its proceed path lands in the same result branch
 * here.
 */
internal const val REQUEST_OPEN_CAMERA = 0

private val CAMERA_PERMISSIONS = arrayOf("android.permission.CAMERA")

internal const val REQUEST_SELECT_IMAGE = 1

private val STORAGE_PERMISSIONS = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

/**
 * A request code other than the two known ones falls through with no effect.
 */
fun ImageInputActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_OPEN_CAMERA -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        openCamera()
      } else {
        // After a denial, a false result from shouldShowRequestPermissionRationale selects the
        // never-ask-again handler; otherwise the plain denial handler runs.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS)) {
          onCameraNeverAskAgain()
        } else {
          onCameraPermissionDenied()
        }
      }
    }
    REQUEST_SELECT_IMAGE -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        pickImageFromGallery()
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *STORAGE_PERMISSIONS)) {
          onAlbumNeverAskAgain()
        } else {
          onAlbumPermissionDenied()
        }
      }
    }
  }
}

fun ImageInputActivity.openCameraWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS)) {
    openCamera()
  } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS)) {
    onShowRationaleForCapture(ImageInputActivityOpenCameraPermissionRequest(this))
  } else {
    ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, REQUEST_OPEN_CAMERA)
  }
}

fun ImageInputActivity.selectImageWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this, *STORAGE_PERMISSIONS)) {
    pickImageFromGallery()
  } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *STORAGE_PERMISSIONS)) {
    onShowRationaleForPick(ImageInputActivitySelectImagePermissionRequest(this))
  } else {
    ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, REQUEST_SELECT_IMAGE)
  }
}

/**
 * Gives the PermissionRequest classes access to the private permission arrays.
 */
fun getCameraPermissions(): Array<String> = CAMERA_PERMISSIONS

fun getStoragePermissions(): Array<String> = STORAGE_PERMISSIONS
