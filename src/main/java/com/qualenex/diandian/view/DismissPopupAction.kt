/*
 * A callable that dismisses the PopupWindow of its assigned ShoppingGuidePopup and logs an
 * IllegalArgumentException from dismiss instead of throwing; popup must be set before invoking.
 */
package com.qualenex.diandian.view

import com.lorvodex.xhs.log.XHSLog

/**
 * 关闭购物引导气泡的回调
 */
class DismissPopupAction : () -> Unit {
    lateinit var popup: ShoppingGuidePopup

    /**
     * 关闭气泡
     */
    override fun invoke() {
        try {
            popup.popupWindow.dismiss()
        } catch (e: IllegalArgumentException) {
            XHSLog.errorAppLogWithThrowable("dian-ShoppingGuide", "dismiss: popupWindow dismiss failed", e)
        }
    }
}
