/*
 * Shows or hides the page's report tip, unless PatchProxy handles the call; hiding uses GONE, so
 * the tip also stops taking layout space.
 */
package com.lorvodex.dots.component.outfit.page

import android.view.View
import com.lorvodex.robust.PatchProxy

class DotsOutfitPageReportTipVisibility(
    private val page: DotsOutfitPage,
) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        if (PatchProxy.proxyVoid1Para(visible, this, DotsOutfitPageReportTipVisibility::class.java, 96922)) {
            return
        }
        page.viewBinding.reportTip.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }
}
