/*
 * Slides the multi-select action bar in from the bottom and sets the navigation bar to the share
 * panel colour. collectMode picks which layout appears: the collect layout when true, the regular
 * one when false.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.view.slideInFromBottom
import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy


class HistoryChatActivityMultipleSelectClick11(val collectMode: Boolean, val activity: HistoryChatActivity) : Function0<Unit> {

    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, HistoryChatActivityMultipleSelectClick11::class.java, 90924)) {
            return
        }
        if (collectMode) {
            HistoryChatActivity.getBinding(activity).multipleSelectCollectLayout.slideInFromBottom(100)
        } else {
            HistoryChatActivity.getBinding(activity).multipleSelectLayout.slideInFromBottom(100)
        }
        NavigationBarUtil.setNavigationColor(activity, activity.getColor(R.color.dots_share_panel))
    }
}
