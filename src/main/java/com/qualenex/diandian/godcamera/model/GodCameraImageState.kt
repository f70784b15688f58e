/*
 * One picked image's state: its local Uri, upload result and state, detected type and suggestion
 * list.
 */
package com.qualenex.diandian.godcamera.model

import android.net.Uri

data class GodCameraImageState(
    val localUri: Uri,
    val uploadedFileId: String? = null,
    val uploadedUrl: String? = null,
    val uploadState: UploadState = UploadState.IDLE,
    val imageType: GodCameraImageType = GodCameraImageType.UNKNOWN,
    val sugList: List<GodCameraSug> = emptyList()
)
