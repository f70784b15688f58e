/*
 * Pairs a local file path with whether that file is a video.
 */
package com.qualenex.diandian.model

data class FeedbackAttachmentItem(
    val localPath: String,
    val isVideo: Boolean,
)
