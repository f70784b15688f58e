package com.lorvodex.dots.component.outfit.element.card

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.lorvodex.base.terpsi.IViewPageAdapter
import com.lorvodex.base.terpsi.PageViewHolder

/**
 * Adapter for the outfit image cards.
 */
internal class OutfitImageCardAdapter(
    private val mode: OutfitCardMode,
    private val onImage: (String) -> Unit,
    private val onRemove: (String) -> Unit = {},
    private val onLongImage: (String) -> Unit = {},
    private val onMore: () -> Unit = {},
    private val drawableProvider: ((View) -> Drawable?)? = null
) : IViewPageAdapter<OutfitImageCardPage>() {

    // Holds the prepared list, in which the "更多" card already carries the unread flag.
    private var cards: List<OutfitImageCard> = emptyList()

    /** Unread flag applied to the "更多" card. */
    private var hasUnreadNotch = false

    /** Stable ids per card id, assigned in first-seen order. */
    private val stableIds = HashMap<String, Long>()

    // Stable ids have to be enabled before any observer is attached, so this is set while the
    // adapter is being constructed.
    init {
        setHasStableIds(true)
    }

    /** Returns the position of the first "更多" card, or -1 when absent. */
    fun findSelectedIndex(): Int =
        cards.indexOfFirst { it.more }

    // Ids come from the map size, so the first new card id gets 0 and the next gets 1. Entries are
    // never removed, so an id that leaves and later returns keeps its number.
    fun stableIdFor(cardId: String): Long =
        stableIds.getOrPut(cardId) { stableIds.size.toLong() }

    fun submit(next: List<OutfitImageCard>) {
        // Apply the current unread flag to the "更多" card so DiffUtil can refresh it.
        val preparedList = next.map { card ->
            if (card.more) card.copy(lightTheme = hasUnreadNotch) else card
        }

        val oldList = cards
        // Equal lists produce no diff and no notification.
        if (oldList == preparedList) return

        val changes = DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldList.size
                override fun getNewListSize(): Int = preparedList.size

                override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
                    return oldList[oldItem].id == preparedList[newItem].id
                }

                // This compares the whole card, so a card whose lightTheme flips is reported as
                // changed and rebound.
                override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
                    return oldList[oldItem] == preparedList[newItem]
                }
            }
        )
        // The new list is stored before dispatching, so the item count and any binds triggered by
        // the updates read it.
        cards = preparedList
        changes.dispatchUpdatesTo(this)
    }

    /**
     * Updates the unread flag and re-submits the current cards.
     */
    fun setHasUnreadNotch(hasUnread: Boolean) {
        if (hasUnreadNotch == hasUnread) return
        hasUnreadNotch = hasUnread
        // submit skips equal lists, so rebuild using the current data.
        submit(cards)
    }

    override fun getItemCount(): Int = cards.size

    // Backed by stableIds, so a card keeps the same id across submits while its cardId stays the
    // same.
    override fun getItemId(position: Int): Long = stableIdFor(cards[position].id)

    override fun createPage(parent: ViewGroup, page: Int): OutfitImageCardPage {
        return OutfitImageCardPage(
            context = parent.context,
            mode = mode,
            onImage = onImage,
            onRemove = onRemove,
            onLongImage = onLongImage,
            onMore = onMore,
            backdropFactory = drawableProvider
        )
    }

    override fun onBindViewHolder(holder: PageViewHolder<OutfitImageCardPage>, page: Int) {
        // Regular cards do not receive the unread flag; only the "更多" card does.
        holder.page.publishCard(cards[page])
    }
}
