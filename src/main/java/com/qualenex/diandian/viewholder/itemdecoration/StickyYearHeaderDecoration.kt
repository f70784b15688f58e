/*
 * Keeps a pinned TextView showing the year of the section at the top of a scrolled list. The
 * listener from getScrollListener must be attached to the RecyclerView. The first onScrolled call
 * records it, and each scroll runs updateHeader, which reads the items through itemsProvider,
 * takes the adapter position of the first attached child and walks up to the nearest
 * YearHeaderItem. currentYear makes the text change and the true callback fire only when the year
 * differs. The false callback fires on every update that finds no year.
 */
package com.qualenex.diandian.viewholder.itemdecoration

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qualenex.diandian.model.ChatDrawerItem
import com.qualenex.diandian.model.YearHeaderItem
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class StickyYearHeaderDecoration(
    private val stickyYearView: TextView,
    private val itemsProvider: () -> List<ChatDrawerItem>,
    private val yearHeaderStatusCallback: (Boolean) -> Unit,
) : RecyclerView.ItemDecoration() {

    /**
     * Year last passed to showHeader; reset to null when the items are empty or no year is found.
     */
    private var currentYear: String? = null
    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            if (PatchProxy.proxyVoid3Para(rv, dx, dy, this, javaClass, 40259)) {
                return
            }
            super.onScrolled(rv, dx, dy)
            // updateHeader returns early until this is set, so the header stays unchanged before
            // the first scroll.
            if (recyclerView == null) recyclerView = rv
            updateHeader()
        }
    }

    fun getScrollListener(): RecyclerView.OnScrollListener = scrollListener

    /** 找到某个位置往上最近的 YearHeaderItem */
    private fun findYear(items: List<ChatDrawerItem>, fromPos: Int): String? {
        val result: PatchProxyResult = PatchProxy.proxy2Para(items, fromPos, this, StickyYearHeaderDecoration::class.java, 40157)
        if (result.isSupported) {
            return result.result as String?
        }
        // For items [header "A", chat, chat] and fromPos 2, this checks 2, 1, 0 and returns "A". A
        // negative fromPos returns null, and getOrNull skips indexes past the end.
        for (i in fromPos downTo 0) {
            (items.getOrNull(i) as? YearHeaderItem)?.let { return it.year }
        }
        return null
    }

    private fun showHeader(year: String) {
        if (PatchProxy.proxyVoid1Para(year, this, StickyYearHeaderDecoration::class.java, 40158)) {
            return
        }
        stickyYearView.text = year
        // Visibility is written only when the view is not already visible.
        if (stickyYearView.visibility != View.VISIBLE) {
            stickyYearView.visibility = View.VISIBLE
        }
    }

    private fun hideHeader() {
        if (PatchProxy.proxyVoid0Para(this, StickyYearHeaderDecoration::class.java, 40159)) {
            return
        }
        if (stickyYearView.visibility != View.GONE) {
            stickyYearView.visibility = View.GONE
        }
    }

    private fun updateHeader() {
        if (PatchProxy.proxyVoid0Para(this, StickyYearHeaderDecoration::class.java, 40156)) {
            return
        }
        val items = itemsProvider()
        if (items.isEmpty()) {
            hideHeader()
            currentYear = null
            return
        }
        val rv = recyclerView ?: return
        // getChildAt(0) is the first attached child in layout order, which may be partly scrolled
        // off.
        val topChild = rv.getChildAt(0) ?: return
        val pos = rv.getChildAdapterPosition(topChild)
        // This path hides the view without touching currentYear or calling the callback.
        if (pos == RecyclerView.NO_POSITION) {
            hideHeader(); return
        }

        val year = findYear(items, pos)
        // A year equal to currentYear leaves the view and callback untouched.
        if (year != null && year != currentYear) {
            showHeader(year)
            currentYear = year
            yearHeaderStatusCallback(true)
        } else if (year == null) {
            hideHeader()
            yearHeaderStatusCallback(false)
            currentYear = null
        }
    }
}
