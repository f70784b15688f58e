/*
 * Defines a closed set of chat actions. Because the hierarchy is sealed, a when over ChatIntent
 * can be exhaustive without an else branch.
 */
package com.qualenex.diandian.model

sealed class ChatIntent {

    data object PullDownLoadMessage : ChatIntent()

    data class RequestMoreHistory(val isScrollUp: Boolean) : ChatIntent()

    data class SwitchTab(
        val msgId: String,
        val adapterPosition: Int,
    ) : ChatIntent()

    data class RequestDeleteTopic(
        val topicId: String,
        val adapterPosition: Int,
    ) : ChatIntent()

    /**
     * The name is fully qualified because inside ChatIntent the bare name SendMessage would
     * resolve to this nested class itself.
     */
    data class SendMessage(val message: com.qualenex.diandian.model.SendMessage) : ChatIntent()

    data object ProcessShareData : ChatIntent()

    data object SelectRoundMessage : ChatIntent()

    data object ToNewestMessage : ChatIntent()

    data object ResetStopTime : ChatIntent()

    data object StopLifecycle : ChatIntent()

    data object ResumeLifecycle : ChatIntent()
}
