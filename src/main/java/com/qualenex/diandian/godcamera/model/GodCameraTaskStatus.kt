/*
 * The four states a GodCameraTask's status field can hold.
 */
package com.qualenex.diandian.godcamera.model

enum class GodCameraTaskStatus {
    PENDING,
    LOADING,
    SUCCESS,
    FAILED
}
