/*
 * Handles dqa_scroll_to by asking the element's injected anchor manager to smooth-scroll to an
 * anchor inside the current card. It checks the anchor id, then the manager, then the card id, and
 * at the first one that is missing it logs a warning and stops.
 */
package com.lorvodex.dots.terpsi

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.core.XYSparkActionHandler

internal class XYSparkElementScrollToAnchorActionHandler(
  private val element: XYSparkElement
) : XYSparkActionHandler {

  override fun actionName(): String = "dqa_scroll_to"

  override fun handle(component: Component<out View>, action: Action) {
    // A missing or non-String anchor_id reads as empty and is ignored below.
    val anchorId = action.data["anchor_id"] as? String ?: ""
    if (anchorId.isEmpty()) {
      XHSLog.warnAppLog("XYSparkElement", "dqa_scroll_to action ignored: empty anchor_id")
      return
    }
    val manager = XYSparkElement.anchorManagerOf(element)
    if (manager == null) {
      XHSLog.warnAppLog("XYSparkElement", "dqa_scroll_to action ignored: anchorManager not injected")
      return
    }
    // cardId 取自 DotsMessageInfoProvider 的 messageId
    val cardId = XYSparkElement.aiMessageInfoProviderOf(element)?.messageId.orEmpty()
    // A null provider or a null messageId becomes empty through orEmpty and stops the scroll here.
    if (cardId.isEmpty()) {
      XHSLog.warnAppLog("XYSparkElement", "dqa_scroll_to action ignored: cardId(messageId) unavailable")
      return
    }
    XHSLog.debugAppLog(
      "XYSparkElement",
      "dqa_scroll_to action triggered: cardId=$cardId, anchorId=$anchorId"
    )
    manager.smoothScrollToTargetAnchor(cardId, anchorId)
  }
}
