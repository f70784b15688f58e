/*
 * Handles a tap on a suggestion of a multi-column answer card by sending the suggestion text as a
 * message. Taps that ChatUtils reports as fast clicks are dropped entirely. Otherwise a click
 * event is tracked, the selected images are taken from the input bar and cleared, and the text is
 * sent with them. The input is then reset.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.utils.core.KeyboardUtils

@Suppress("INVISIBLE_MEMBER")
internal class MainActivity2SetupView20_1_4(
  private val activity: MainActivity2,
  private val card: ChatAnswerMultiColumnCard
) : (String, Int) -> Unit {
  override operator fun invoke(sugText: String, idx: Int): Unit {
    onSugClick(sugText, idx)
  }

  public open fun onSugClick(sugText: String, idx: Int): Unit {
    if (!ChatUtils.isFastClick()) {
      UBATrackerUtils.exploreHalfLayerSugClick(activity.currentChatViewModel.chatId(),
              UBATrackerUtils.buildSugReportJson(listOf(sugText), idx),
              activity.currentChatViewModel.chatBid().let<String?, String> {
                if (it == null) {
                  ""
                } else {
                  it
                }
              },
              UBATrackerUtils.getSessionType(activity.isBackEnabled()),
              card.msgId,
              activity.currentChatViewModel.traceInfo().let<String?, String> {
                if (it == null) {
                  ""
                } else {
                  it
                }
              })

      // 保存当前所有选中的商品
      val selectedProducts = activity.bottomInputElement.selectedImages()
      // 清空底部输入元素的选中图片
      activity.bottomInputElement.clearSelectedImages()

      // 将选中的商品传递给发送逻辑
      activity.handleSendTextMessageWithDefaults(sugText, selectedProducts, sugText)

      KeyboardUtils.j(activity)
      activity.onInputReset()
    }
  }
}
