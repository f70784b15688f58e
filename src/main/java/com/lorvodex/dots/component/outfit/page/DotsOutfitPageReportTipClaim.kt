/*
 * Predicate that asks the page to claim the report reminder for the given string and returns its
 * answer, or returns PatchProxy's Boolean when that result is supported.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.robust.PatchProxy

class DotsOutfitPageReportTipClaim(
    private val receiver: DotsOutfitPage,
) : (String) -> Boolean {

    override fun invoke(p1: String): Boolean {
        val result = PatchProxy.proxy1Para(p1, this, DotsOutfitPageReportTipClaim::class.java, 96905)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return receiver.claimReportReminder(p1)
    }
}
