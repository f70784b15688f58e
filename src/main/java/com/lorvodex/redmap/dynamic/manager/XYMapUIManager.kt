/*
 * Shows the map so load-failure toast, with its text chosen from the remote setting.
 */
package com.lorvodex.redmap.dynamic.manager

import com.lorvodex.redmap.R
import com.lorvodex.widgets.toast.XHSToast

/**
 * 地图UIManager
 */
object XYMapUIManager {

    /**
     * 加载失败显示Toast，配置为"none"时不显示
     */
    fun showSoLoadFailedToast() {
        val text = XYMapSwitchManager.remoteSoLoadFailedText
        if (text.isEmpty()) {
            XHSToast.showByResId(R.string.redmap_dynamic_so_load_failed)
        } else {
            // A remote value of "none" suppresses the toast; any other non-empty text is shown
            // as-is.
            if (text == "none") return
            XHSToast.showText(text)
        }
    }

}
