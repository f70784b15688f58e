/*
 * Tracks how far the SKU header card has scrolled in a RecyclerView and publishes it as an offset
 * stream. bindRecyclerView attaches a scroll listener. On each scroll, the listener finds the
 * first VariantsHeaderCardDatum among the MultiTypeAdapter items. It emits the negated top of that
 * item's view, Int.MAX_VALUE once the card is scrolled past, or -1 when no header exists. The
 * extension helpers dispatch on the layout manager type, so the lookup works for flex, linear and
 * staggered layouts.
 */
package com.qualenex.diandian.settlement.variants.repo.helper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.settlement.variants.item.header.VariantsHeaderCardDatum
import com.qualenex.diandian.settlement.variants.repo.inter.IVariantRvHelper
import com.qualenex.diandian.settlement.widget.flex.GvFlexLayoutManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class VariantRvHelper : IVariantRvHelper {

    /**
     * Starts at -1 so that subscribers get the no-header value before any scroll.
     */
    private val topOffset: BehaviorSubject<Int> = BehaviorSubject.createDefault(-1)

    override fun getScrollPositionObservable(): Observable<Int> {
        return topOffset
    }

    override fun bindRecyclerView(rv: RecyclerView) {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a MultiTypeAdapter yields a position; any other adapter leads to the -1
                // branch.
                val pid = rv.adapter
                val position =
                    (pid as? MultiTypeAdapter)
                        ?.items
                        ?.indexOfFirst {
                            it is VariantsHeaderCardDatum
                        }

                if (position != null && position >= 0) {
                    // An unsupported layout manager returns -1 here, which never exceeds a found
                    // position, so the code falls through to the view lookup.
                    val firstPosition = rv.findFirstVisiblePosition()
                    if (firstPosition > position) { // SKU卡片划出屏幕
                        topOffset.onNext(Int.MAX_VALUE)
                        return
                    }
                    val pidView: View? = rv.findViewAtPosition(position)
                    // If the header view is not attached, nothing is emitted. Otherwise a top of
                    // -40 px emits 40, the distance scrolled past.
                    if (pidView != null) {
                        val top = pidView.top
                        topOffset
                            .onNext(-top)
                    }
                } else {
                    topOffset.onNext(-1)
                }
            }
        })
    }

    /**
     * Returns null when there is no layout manager or it is of an unlisted type.
     */
    fun RecyclerView.findViewAtPosition(position: Int): View? {
        return when (val layoutManager = this.layoutManager ?: return null) {
            is GvFlexLayoutManager -> {
                layoutManager.findViewByPosition(position)
            }

            is LinearLayoutManager -> {
                layoutManager.findViewByPosition(position)
            }

            is StaggeredGridLayoutManager -> {
                layoutManager.findViewByPosition(position)
            }

            else -> null
        }
    }

    fun RecyclerView.findFirstVisiblePosition(): Int {
        return when (val layoutManager = this.layoutManager ?: return -1) {
            is GvFlexLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                val findFirstVisibleItemPositions =
                    layoutManager.findFirstVisibleItemPositions(null)
                // Uses the first span's entry; an empty array gives -1.
                findFirstVisibleItemPositions.firstOrNull() ?: -1
            }

            else -> -1
        }
    }
}
