/*
 * Reports to the tracker that a multi-column answer card's suggestion list was shown. The report
 * carries the chat's bid, the session type, the chat id, the card's message id and the trace info.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard

@Suppress("INVISIBLE_MEMBER")
internal class MainActivity2SetupView20_1_5(
  private val activity: MainActivity2,
  private val card: ChatAnswerMultiColumnCard
) : (List<String>) -> Unit {
  override operator fun invoke(sugList: List<String>): Unit {
    UBATrackerUtils.exploreHalfLayerSugImpression(
            UBATrackerUtils.buildSugReportJson(sugList),
            activity.currentChatViewModel.chatBid().let<String?, String> {
              if (it == null) {
                ""
              } else {
                it
              }
            },
            UBATrackerUtils.getSessionType(activity.isBackEnabled()),
            activity.currentChatViewModel.chatId(),
            card.msgId,
            activity.currentChatViewModel.traceInfo().let<String?, String> {
              if (it == null) {
                ""
              } else {
                it
              }
            })
  }
}
