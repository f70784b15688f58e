/*
 * Sets the vertical offsets for the history list, where an item whose templateName equals the
 * time-label constant heads a group of cards. getItemOffsets finds the item at the view's adapter
 * position and checks that item and the next one with isTimeLabel. From this it sets outRect.top
 * and outRect.bottom in dp. Views outside a NordaDorHistoryListAdapter, views without a position
 * and entries that are not DotsHistoryItem get no offset.
 */
package com.lorvodex.dot_agent_page.history.element.list.adapter

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.lorvodex.robust.PatchProxy

/**
 * RecyclerView decoration: adds vertical spacing around group headers and between cards.
 */
class NordaDorHistoryItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (
            PatchProxy.proxyVoid4Para(
                outRect,
                view,
                parent,
                state,
                this,
                NordaDorHistoryItemDecoration::class.java,
                76490
            )
        ) {
            return
        }

        val adapter = parent.adapter as? NordaDorHistoryListAdapter ?: return
        val position = parent.getChildAdapterPosition(view)
        // getChildAdapterPosition returns NO_POSITION for views that have no current adapter
        // position, such as views being removed.
        if (position == RecyclerView.NO_POSITION) return

        val currentItem = adapter.items.elementAtOrNull(position)
        if (currentItem !is DotsHistoryItem) return

        val isGroupHeader = isTimeLabel(currentItem)

        // Top of list
        if (position == 0 && isGroupHeader) {
            // Only a header at position 0 gets a top margin. A card in first place gets none, and
            // headers further down rely on the bottom margin of the item above. The dp values are
            // converted with the system display metrics, not the view's own context.
            outRect.top = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }

        // Bottom margin
        val next = adapter.items.elementAtOrNull(position + 1)

        val currentIsTimeLabel = isGroupHeader
        // Branch order matters. The last-item check comes first, so a header at the end gets 16dp,
        // and a following entry that is not a DotsHistoryItem also counts as the end. Example:
        // header, card, card, header gives bottoms of 16, 16, 30 and 16.
        when {
            next !is DotsHistoryItem -> {
                // Last item in list
                outRect.bottom = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }

            currentIsTimeLabel -> {
                // Group header: default spacing
                outRect.bottom = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }

            isTimeLabel(next) -> {
                // Last card before a new group header
                outRect.bottom = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    30f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }

            else -> {
                // Between cards
                outRect.bottom = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
        }
    }

    fun isTimeLabel(item: DotsHistoryItem): Boolean {
        val proxy = PatchProxy.proxy1Para(
            item,
            this,
            NordaDorHistoryItemDecoration::class.java,
            76491
        )
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Requires an exact match with the constant; any other template name counts as a card.
        return item.templateName == HISTORY_TIME_LABEL_TEMPLATE_NAME
    }

    companion object {
        private const val HISTORY_TIME_LABEL_TEMPLATE_NAME = "dots_history_time_label"
    }
}
