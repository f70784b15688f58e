/*
 * When the custom return animation ends, restores the target view's opacity, removes the overlay
 * image from its container, resets the chat list state and logs the result.
 */
package com.qualenex.diandian.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorvodex.xhs.log.XHSLog

/**
 * 返回动画结束后的处理动作：恢复目标视图并移除遮罩。
 */
internal class AnimateGodCameraReturnOverlayEndAction(
    private val view: View,
    private val container: ViewGroup,
    private val overlay: ImageView,
    private val activity: MainActivity2
) : () -> Unit {
    override fun invoke() {
        view.alpha = 1f
        // The real view is made opaque first, so it is already visible when the covering overlay
        // is removed.
        container.removeView(overlay)
        activity.resetChatListState()
        XHSLog.infoAppLog(
            "dian-GCReenter",
            "custom_return_anim_end targetAlpha=${view.alpha}, overlayParent=${overlay.parent}"
        )
    }
}
