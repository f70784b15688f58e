/*
 * An image's upload progress; GodCameraImageState starts at IDLE.
 */
package com.qualenex.diandian.godcamera.model

enum class UploadState {
    IDLE,
    UPLOADING,
    SUCCESS,
    FAILED
}
