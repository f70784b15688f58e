/*
 * A click callback that checks the activity's current chat view model for pending text. If text is
 * pending, it goes to handleUiEvent; if none is pending, the camera dialog opens at once.
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy

/**
 * 事件回调：有待发送文本时交给 ViewModel 处理，否则直接调用 [MainActivity2.triggerCameraDialog]。
 */
internal class SendClickHandler(
    private val activity: MainActivity2,
) : () -> Unit {
    override fun invoke() {
        // When PatchProxy.proxyVoid0Para returns true, the whole body is skipped.
        if (PatchProxy.proxyVoid0Para(this, SendClickHandler::class.java, 91591)) return
        val pendingText = activity.currentChatViewModel.getPendingText()
        if (pendingText != null) {
            // The camera-dialog call is also passed as a lambda, so handleUiEvent decides whether
            // that dialog follows.
            activity.currentChatViewModel.handleUiEvent(
                pendingText,
                SendResultHandler(activity),
                { MainActivity2.triggerCameraDialog(activity) },
            )
        } else {
            MainActivity2.triggerCameraDialog(activity)
        }
    }
}
