/*
 * Holds one chat answer item made of videos, with its message IDs, a loading-finished flag and
 * collect/source support flags.
 */
package com.qualenex.diandian.model

data class ChatRichItemVideo(
    override var msgId: String,
    override var generateId: String,
    val videoList: List<VideoContent>,
    var isComplete: Boolean = false,
    override var isSupportCollect: Boolean = true,
    override var isSupportSource: Boolean = true,
    override var seqId: Int? = null,
) : ChatAnswerRichItem
