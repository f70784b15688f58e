/*
 * Builds an OutfitReportTipController on the page's coroutine scope, with claim and visibility
 * callbacks bound to that same page.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.robust.PatchProxy

class DotsOutfitPageReportTipController : () -> OutfitReportTipController {

    /**
     * Must be set before invoke, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var page: DotsOutfitPage

    override fun invoke(): OutfitReportTipController {
        val result = PatchProxy.proxy0Para(this, DotsOutfitPageReportTipController::class.java, 96932)
        if (result.isSupported) {
            return result.result as OutfitReportTipController
        }
        return OutfitReportTipController(page.getCoroutineScope(), DotsOutfitPageReportTipClaim(page), DotsOutfitPageReportTipVisibility(page))
    }
}
