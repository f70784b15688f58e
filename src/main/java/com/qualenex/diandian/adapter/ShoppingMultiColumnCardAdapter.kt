/*
 * Feeds product cards from an internal list into a RecyclerView, optionally followed by one footer
 * row whose text follows footerState. submitList diffs a snapshot of the current list against the
 * new one and dispatches the changes. When only isLiked differs, the change travels as a payload,
 * so the payload-aware onBindViewHolder just sets the radio instead of rebinding the whole card.
 * Clicks leave through nullable listener properties. Like taps must pass likeEnabledProvider and
 * the listener's Boolean result, and updateLikeState lets callers push like state back in.
 */
package com.qualenex.diandian.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ShoppingCardItemViewData
import com.qualenex.diandian.view.ShoppingMultiColumnCardItemView

/** 购物推荐单卡片多列列表适配器。 */
class ShoppingMultiColumnCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the only data store: card positions equal indices here, and the footer, if shown,
     * sits at items.size.
     */
    private val items: MutableList<ShoppingCardItemViewData> = mutableListOf()

    var productClickListener: ((productId: String, deeplink: String) -> Unit)? = null
    /**
     * The returned value decides whether a tap's toggle is kept; false leaves both item and view
     * unchanged, and a null listener counts as accepted.
     */
    var likeChangeListener: ((productId: String, isLiked: Boolean) -> Boolean)? = null
    var noteImageClickListener: ((productId: String, deeplink: String) -> Unit)? = null
    /**
     * Like taps do nothing unless this returns true, so a null provider disables liking.
     */
    var likeEnabledProvider: (() -> Boolean)? = null

    var retryListener: (() -> Unit)? = null

    /**
     * Any value other than HIDDEN adds one row after the cards.
     */
    var footerState: FooterState = FooterState.HIDDEN

    /** 绑定卡片时传入，是否展示点赞。 */
    var showLike: Boolean = true

    enum class FooterState { HIDDEN, LOADING, NO_MORE, ERROR }

    /** diff回调对象，用于比较两个列表差异。 */
    class ShoppingCardDiffCallback(
        private val oldList: List<ShoppingCardItemViewData>,
        private val newList: List<ShoppingCardItemViewData>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size
        override fun areItemsTheSame(oldItemPos: Int, newItemPos: Int): Boolean =
            oldList[oldItemPos].productId == newList[newItemPos].productId
        override fun areContentsTheSame(oldItemPos: Int, newItemPos: Int): Boolean =
            oldList[oldItemPos] == newList[newItemPos]
        override fun getChangePayload(oldItemPos: Int, newItemPos: Int): Any? {
            val old = oldList[oldItemPos]
            val new = newList[newItemPos]
            // Copying old with new's isLiked and comparing isolates a like-only change: old and
            // new equal except isLiked false→true gives the payload, while any other field change
            // returns null and forces a full rebind.
            if (old.copy(isLiked = new.isLiked) == new) return PAYLOAD_LIKE_STATE
            return null
        }
    }

    /** 更新点赞状态（局部刷新）。 */
    fun updateLikeState(productId: String, liked: Boolean) {
        // An unknown productId is ignored with no notification.
        val idx = items.indexOfFirst { it.productId == productId }
        if (idx >= 0) {
            items[idx] = items[idx].copy(isLiked = liked)
            notifyItemChanged(idx, PAYLOAD_LIKE_STATE)
        }
    }

    fun submitList(list: List<ShoppingCardItemViewData>) {
        // The callback reads the old list while the diff runs, so it gets a copy taken before
        // items is replaced; dispatching after the replacement lets the resulting binds read the
        // new data.
        val diff = DiffUtil.calculateDiff(ShoppingCardDiffCallback(items.toList(), list))
        items.clear()
        items.addAll(list)
        diff.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The position check keeps the footer and stale positions out of the partial path;
        // anything else falls through to a full bind.
        if (payloads.contains(PAYLOAD_LIKE_STATE) && holder is ItemViewHolder && position < items.size) {
            (holder.itemView as ShoppingMultiColumnCardItemView).setRadioChecked(items[position].isLiked)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val card = ShoppingMultiColumnCardItemView(parent.context).apply {
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                layoutParams = ViewGroup.LayoutParams(-1, -2)
            }
            ItemViewHolder(card)
        } else {
            // The footer is the platform single-TextView row, whose text1 is filled in at bind
            // time.
            val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            FooterViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder && position < items.size) {
            val data = items[position]
            val cardView = holder.itemView as ShoppingMultiColumnCardItemView
            cardView.bindData(data, showLike)
            // Listeners are reassigned on every full bind, so a recycled card captures the data of
            // the item it now shows.
            cardView.onNoteImageClickListener = { noteImageClickListener?.invoke(data.productId, data.deeplink) }
            cardView.findViewById<View?>(R.id.cl_product_card)?.setOnClickListener {
                onProductCardClick(data, it)
            }
            cardView.findViewById<View?>(R.id.fl_radio_hit_area)?.let { hitArea ->
                var lastClickTime = 0L
                hitArea.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // 200ms内的重复点击忽略
                        val now = System.currentTimeMillis()
                        if (now - lastClickTime < 200) return
                        lastClickTime = now
                        if (likeEnabledProvider?.invoke() == true) {
                            // The live adapter position is read at tap time because the item may
                            // have moved since binding.
                            val pos = holder.adapterPosition
                            if (pos == RecyclerView.NO_POSITION || pos >= items.size) return
                            val newState = !items[pos].isLiked
                            // The item is only updated locally; no notify is sent, since the card
                            // view is set directly below.
                            val ok = likeChangeListener?.invoke(items[pos].productId, newState) ?: true
                            if (ok) {
                                items[pos] = items[pos].copy(isLiked = newState)
                                cardView.setRadioChecked(newState)
                            }
                        }
                    }
                })
            }
        } else if (holder is FooterViewHolder) {
            val tv = holder.itemView.findViewById<TextView>(android.R.id.text1)
            when (footerState) {
                FooterState.LOADING -> tv.text = holder.itemView.context.getString(R.string.shopping_loading)
                FooterState.NO_MORE -> tv.text = holder.itemView.context.getString(R.string.shopping_no_more)
                FooterState.ERROR -> {
                    tv.text = holder.itemView.context.getString(R.string.shopping_load_error_retry)
                    // The retry click is only attached in the ERROR state.
                    holder.itemView.setOnClickListener { onFooterRetryClick(holder.itemView) }
                }
                FooterState.HIDDEN -> {}
            }
        }
    }

    /**
     * For example, 10 cards with LOADING give 11 rows; with HIDDEN, 10.
     */
    override fun getItemCount(): Int = items.size + if (footerState != FooterState.HIDDEN) 1 else 0

    /**
     * Every position at or past items.size is treated as the footer.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) VIEW_TYPE_ITEM else VIEW_TYPE_FOOTER

    /** 商品卡片点击。 */
    private fun onProductCardClick(data: ShoppingCardItemViewData, view: View) {
        productClickListener?.invoke(data.productId, data.deeplink)
    }

    /** 页脚重试点击。 */
    private fun onFooterRetryClick(view: View) {
        retryListener?.invoke()
    }

    /** 内部用于列表项的ViewHolder，持有卡片视图。 */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** 内部用于页脚的ViewHolder。 */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
        private const val PAYLOAD_LIKE_STATE = "payload_like_state"
    }
}
