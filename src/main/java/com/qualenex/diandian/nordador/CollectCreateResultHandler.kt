/*
 * Handles the response of a create-collect request for one message. On success it dispatches
 * CollectSucceededAction with the message id and the returned collect id. It then looks up the
 * round id and answer order in the chat context's message recorder and shows CollectToastPopup
 * with them as track context. On failure it logs and shows the create-failed toast.
 */
package com.qualenex.diandian.nordador

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.activity.HistoryChatActivityRequestCollect111
import com.qualenex.diandian.nordador.network.response.RequestCreateCollectResponse
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.view.CollectToastPopup
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.manager.getMessageRecorder
import com.lorvodex.dots.manager.getTrackHelper

internal fun handleCreateCollectResult(
    response: ApiResponse<RequestCreateCollectResponse>,
    activity: NordaDorPageActivity,
    msgId: String
) {
    if (response.isSuccess) {
        // A missing body or collectId becomes an empty string, so the success action is still
        // sent.
        val collectId = response.data?.collectId ?: ""
        log.d("DotsCollectDbg", "collect success: collectId=$collectId")
        activity.activityActionDispatcher.sendAction(DotsPageActivityAction.CollectSucceededAction(msgId, collectId))

        val messageRecorder = activity.getChatAgentContext().getMessageRecorder()
        // An unknown round id is passed on as an empty string.
        val roundId = messageRecorder.findRoundId(msgId).orEmpty()
        val messageOrder = messageRecorder.findAnswerMessageOrder(msgId)
        CollectToastPopup.showToast(
            activity,
            1,
            CollectToastPopup.DotsTrackContext(
                activity.getChatAgentContext().getTrackHelper().sourceName,
                roundId,
                msgId,
                messageOrder.toLong()
            ),
            HistoryChatActivityRequestCollect111
        )
    } else {
        log.w("DotsCollectDbg", "collect failed: ${response.data}")
        showCreateFailedToast(activity)
    }
}
