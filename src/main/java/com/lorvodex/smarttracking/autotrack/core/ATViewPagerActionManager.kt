/*
 * Turns pager page changes into SLIDE_NEXT or SLIDE_PREVIOUS actions by comparing each new
 * position with the last one stored for that pager. Both maps use pagers as weak keys, and pagers
 * listed in registeredPagers are skipped here.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import com.lorvodex.robust.PatchProxy
import java.util.WeakHashMap

internal object ATViewPagerActionManager {
    @JvmStatic
    val registeredPagers: MutableMap<View?, Int?> = WeakHashMap<View?, Int?>()
    private val lastPositions: MutableMap<View?, Int?> = WeakHashMap<View?, Int?>()

    fun recordPagerPosition(viewPager: View, newPosition: Int) {
        if (PatchProxy.proxyVoid2Para(viewPager, newPosition, this, ATViewPagerActionManager::class.java, 55514)) {
            return
        }
        if (!ATConfig.isTrackEnabled()) {
            return
        }
        if (isPagerRegistered(viewPager)) {
            return
        }
        // A pager seen for the first time counts as coming from 0, so a first call with 0 reports
        // SLIDE_PREVIOUS and one with 2 reports SLIDE_NEXT. Equal positions always give
        // SLIDE_PREVIOUS.
        var lastPosition = 0
        if (lastPositions.containsKey(viewPager)) {
            lastPosition = lastPositions.get(viewPager)!!
        }
        lastPositions.put(viewPager, newPosition)
        ATInject.trackForAction(
            viewPager, if (newPosition > lastPosition) ActionType.SLIDE_NEXT else ActionType.SLIDE_PREVIOUS,
            newPosition
        )
    }

    private fun isPagerRegistered(viewPager: View?): kotlin.Boolean {
        val proxyResult = PatchProxy.proxy1Para(viewPager, this, ATViewPagerActionManager::class.java, 55511)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return registeredPagers.containsKey(viewPager)
    }
}
