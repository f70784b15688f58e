/*
 * Answer entry that wraps one video data model.
 */
package com.qualenex.diandian.model

/**
 * Unlike ItemTime, messageId has no default and must be passed.
 */
data class ItemVideo(
    val videoData: VideoDataModel,
    override var messageId: String
) : ChatAnswerItem
