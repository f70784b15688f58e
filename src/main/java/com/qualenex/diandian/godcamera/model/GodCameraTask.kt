/*
 * Mutable task record: ids, status, source type, result image URLs and optional error code.
 */
package com.qualenex.diandian.godcamera.model

data class GodCameraTask(
    var taskId: String,
    var sessionId: String,
    var status: GodCameraTaskStatus,
    var sourceType: String,
    var resultImageUrls: List<String>,
    var errorCode: Int?
)
