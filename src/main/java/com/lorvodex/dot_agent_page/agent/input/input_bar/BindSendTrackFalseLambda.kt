/*
 * Maps a tracking event to the input view's current text paired with false; the ActionViewInfo
 * argument is ignored.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView
import com.lorvodex.smarttracking.autotrack.core.ActionViewInfo

/**
 * BindSendTrackFalseLambda。
 * 作用：发送埋点信息，返回输入框当前文本并附带 false 标记。
 */
internal class BindSendTrackFalseLambda(
    private val view: EditTextCanMultiShowAndSystemKeyboardSendOptionsView,
) : (ActionViewInfo) -> Pair<String, Boolean> {
    override fun invoke(info: ActionViewInfo): Pair<String, Boolean> {
        // The text is read each time the callback runs, so it reflects what is typed at that
        // moment.
        return Pair(view.text.toString(), false)
    }
}
