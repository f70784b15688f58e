/*
 * Sets the edit text's top padding from a Y value and keeps its left, right and bottom padding
 * unchanged; instances are called as a one-argument function.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView
import com.lorvodex.robust.PatchProxy

/**
 * 根据传入的 Y 值更新输入框 paddingTop：大于 0 时为 Y + 8dp，否则为 35dp + 8dp。
 */
internal class ApplyEtPaddingTop(
  private val view: EditTextCanMultiShowAndSystemKeyboardSendOptionsView
) : Function1<Int, Unit> {
  override fun invoke(latestY: Int) {
    if (PatchProxy.proxyVoid1Para(latestY, this, ApplyEtPaddingTop::class.java, 81438)) return
    // Example: latestY 100 gives 100 + 8dp; a latestY of 0 or below falls back to a fixed 35dp +
    // 8dp.
    val paddingTop = if (latestY > 0) {
      latestY + UIUtils.dpToPx(8f)
    } else {
      UIUtils.dpToPx(35f) + UIUtils.dpToPx(8f)
    }
    view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
  }
}
