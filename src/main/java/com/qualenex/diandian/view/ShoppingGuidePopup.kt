/*
 * Holds a PopupWindow that must be assigned before DismissPopupAction reads it.
 */
package com.qualenex.diandian.view

import android.widget.PopupWindow

/**
 * 用于管理购物链接引导气泡的PopupWindow实例
 */
class ShoppingGuidePopup {
    lateinit var popupWindow: PopupWindow

    companion object {
    }
}
