/*
 * Places the expand button vertically at the input row's top edge plus 12dp, measured from the
 * widget's top. invoke only forwards to invoke_partial, which does the work and logs the values.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.view.View
import android.widget.ImageView
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.robust.PatchProxy

/**
 * 将展开按钮 Y 坐标设为「输入栏 Y - 部件 Y + 12dp」。
 */
internal class ApplyExpandBtnY(
  private val widget: View,
  private val inputRow: View,
  private val expandBtn: ImageView
) : Function0<Unit> {
  override fun invoke() {
    invoke_partial()
  }
  fun invoke_partial() {
    if (PatchProxy.proxyVoid0Para(this, ApplyExpandBtnY::class.java, 80511)) return
    val widgetLocation = IntArray(2)
    val inputRowLocation = IntArray(2)
    widget.getLocationInWindow(widgetLocation)
    inputRow.getLocationInWindow(inputRowLocation)
    // Both positions are window coordinates, so their difference is the row's offset inside the
    // widget; row at 400 and widget at 250 gives 150 + 12dp. The result is meaningful only once
    // both views are laid out.
    val y = ((inputRowLocation[1] - widgetLocation[1]) + UIUtils.dpToPx(12f)).toFloat()
    expandBtn.y = y
    log.d(
      "NordaDorInputBarElement",
      "updateExpandBtnY: y=$y, inputRowY=${inputRowLocation[1]}, widgetY=${widgetLocation[1]}"
    )
  }
}
