/*
 * Receives the input method's answer to a show-keyboard request and acts only while
 * element.layoutState still equals the requestId captured at construction. Shown results call
 * onVoiceCancel at once and again from the view's message queue through the companion helper.
 * Hidden results log the code and hand the view to updateFocusedText. Any other result code does
 * nothing.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.inputmethod.InputMethodManager
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView

internal class PopupKeyboardReceiver(
    handler: Handler,
    private val requestId: Int,
    private val element: NordaDorInputBarElement,
    private val view: EditTextCanMultiShowAndSystemKeyboardSendOptionsView,
) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (requestId != element.layoutState) return // 新事件已接管，忽略
        when (resultCode) {
            InputMethodManager.RESULT_UNCHANGED_SHOWN,
            InputMethodManager.RESULT_SHOWN -> {
                // 键盘已弹起：立即处理一次，并在 view 的下一次消息循环中再处理一次
                element.onVoiceCancel()
                view.post { onKeyboardShown(element) }
            }
            InputMethodManager.RESULT_UNCHANGED_HIDDEN,
            InputMethodManager.RESULT_HIDDEN -> {
                // Both hidden codes mean the keyboard is not up after the request, which is why
                // this branch rolls back through updateFocusedText.
                log.info(
                    "NordaDorInputBarElement",
                    "popupKeyboard: IMM rejected showSoftInput, resultCode=$resultCode, rollback",
                )
                element.updateFocusedText(view)
            }
        }
    }

    companion object {
        fun onKeyboardShown(element: NordaDorInputBarElement) {
            element.onVoiceCancel()
        }
    }
}
