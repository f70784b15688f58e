/*
 * Routes both message actions through one validation path. The text comes from the action's
 * message field, the element must have an injected Dots context, and the element's current item
 * picks the route. Continue-ask cards go to the page action dispatcher as a recommend-question
 * click with a parsed index, or straight to the context when there is no dispatcher. Any other
 * item sends a welcome-page suggestion message.
 */
package com.lorvodex.dots.terpsi

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.core.XYSparkActionHandler

/**
 * 注册 `send_message` 与 `send_dots_message` 两个 action handler：
 * 根据 action 携带的 `message` 字段发送一条 Dots 输入消息。
 */
internal open class XYSparkElementDefaultSendMessageHandler(
  private val element: XYSparkElement
) : IXYSparkHandler() {

  /**
   * Final so that subclasses keep both action names bound to the same handleSendMessage logic;
   * each call returns new handler instances.
   */
  final override fun getXYSparkActionHandler(): List<XYSparkActionHandler> = listOf(
      object : XYSparkActionHandler {
        override fun actionName(): String = "send_message"
        override fun handle(component: Component<out View>, action: Action) {
            handleSendMessage(action)
        }
      },
      object : XYSparkActionHandler {
        override fun actionName(): String = "send_dots_message"
        override fun handle(component: Component<out View>, action: Action) {
          handleSendMessage(action)
        }
      }
    )


  private fun handleSendMessage(action: Action) {
    // A missing message key or a non-String value becomes empty, so the check below drops it with
    // a warning.
    val text = action.data["message"] as? String ?: ""
    if (text.isEmpty()) {
      XHSLog.warnAppLog(
        "XYSparkElement",
        "send_message action ignored: empty message"
      )
      return
    }
    // Without a context there is nowhere to send, so the action is logged and dropped before the
    // current item is looked at.
    val dotsContext = XYSparkElement.dotsContextOf(element)
    if (dotsContext == null) {
      XHSLog.warnAppLog(
        "XYSparkElement",
        "send_message action ignored: dotsContext not injected"
      )
      return
    }
    val item = XYSparkElement.currentDataOf(element)
    // When the current item is null this comparison is false, so such elements take the
    // welcome-page path.
    if (item?.templateName == "dots_continue_ask_card") {
      // index 缺省为 0。
      // 优先走 DotsPageActivityAction.RecommendQuestionClickedAction 通道；
      // 拿不到 pageActionDispatcher 才回退到直接 sendUserMessage。
      val index = parseIndex(action)
      val pageActionDispatcher = XYSparkElement.pageActionDispatcherOf(element)
      if (null != pageActionDispatcher) {
        XHSLog.debugAppLog(
          "XYSparkElement",
          "continue_ask send_message: dispatch RecommendQuestionClickedAction, word=\"$text\", index=$index"
        )
        pageActionDispatcher.sendAction(
          DotsPageActivityAction.RecommendQuestionClickedAction(text, index)
        )
      } else {
        XHSLog.warnAppLog(
          "XYSparkElement",
          "continue_ask send_message: pageActionDispatcher missing, fallback to direct sendMessage with DotsMessageInputType.OTHERS"
        )
        dotsContext.sendUserMessage(DotsInputMessage.DotsInputMessageFactory.createTextMessage(text, DotsMessageInputType.SUG_WORDS))
      }
      // Returning here keeps a continue-ask click from also sending the welcome-page message
      // below.
      return
    }
    XHSLog.debugAppLog(
      "XYSparkElement",
      "send_message action triggered: text=$text"
    )
    dotsContext.sendUserMessage(DotsInputMessage.DotsInputMessageFactory.createTextMessage(text, DotsMessageInputType.WELCOME_PAGE_SUG))
  }

  /**
   * 从 [action] data 里读出 `index` 字段（兼容 Int / Number / String）；缺省 / 解析不了一律返 0。
   */
  private fun parseIndex(action: Action): Int = when (val raw = action.data["index"]) {
    is Int -> raw.coerceAtLeast(0)
    is Number -> raw.toInt().coerceAtLeast(0)
    is String -> raw.toIntOrNull()?.coerceAtLeast(0) ?: 0
    else -> 0
  }
}
