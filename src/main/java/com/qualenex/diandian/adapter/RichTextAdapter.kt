/*
 * Renders a list of mixed rich-chat models (text, markdown tables, marks, map items, images,
 * videos, buttons, products) by registering one view binder per model class with the MultiType
 * adapter at construction. The public constructor builds the callbacks and hands them to the
 * private primary constructor, whose init block wires them into each binder; long-press handling
 * depends on whether a long-click callback is present. Callers replace content through submitList,
 * which diffs against the current items and issues range notifications. deselectProductImage
 * clears a selected product image in both the model and the bound view holder. A companion set
 * assigns map items indexes shared by every adapter instance.
 */
package com.qualenex.diandian.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatRichItemButton
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.viewholder.ChatMarkdownTableViewBinder
import com.qualenex.diandian.viewholder.ChatRichItemButtonViewBinder
import com.qualenex.diandian.viewholder.ChatRichItemImageViewBinder
import com.qualenex.diandian.viewholder.ChatRichItemMarkViewBinder
import com.qualenex.diandian.viewholder.ChatRichItemProductViewBinder
import com.qualenex.diandian.viewholder.ChatRichItemTextViewBinder
import com.qualenex.diandian.viewholder.ChatRichItemVideoViewBinder
import com.qualenex.diandian.viewholder.registerRichMapBinders
import com.lorvodex.xhs.log.XHSLog

class RichTextAdapter private constructor(
    private val click: () -> Boolean,
    private val canSelect: () -> Boolean,
    private val isComplete: () -> Boolean,
    private val longClickWithPos: ((View, Float, Float) -> Boolean)?,
    private val isStreaming: Boolean,
    private val showBorder: Boolean,
    private val onButtonClick: ((ChatRichItemButton) -> Unit)?,
    private val onProductClick: ((String, String?) -> Unit)?,
    private val onProductSelect: ((String, Boolean, String, String) -> Boolean)?,
    private val noteIdSupplier: (() -> String)?,
    private val pageUrlSupplier: (() -> String)?,
    private val pageTitleSupplier: (() -> String)?,
) : MultiTypeAdapter() {
    /**
     * Log tag used by deselectProductImage.
     */
    private val tag = "dian-RichTextAdapter"

    // 添加 RecyclerView 的对象池
    val recycledViewPool by lazy {
        // Built lazily, so the first access happens after init has registered the binders and
        // types.firstIndexOf can return the view-type index for text and image items; each type
        // keeps up to 20 recycled views instead of RecyclerView's default of 5.
        RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(types.firstIndexOf(ChatRichItemText::class.java), 20)
            setMaxRecycledViews(types.firstIndexOf(ChatRichItemImage::class.java), 20)
        }
    }

    /** enableLongClick 为 false 时不使用 longClickWithPos，长按改为返回 canSelect 的结果（固定为 false） */
    constructor(
        click: () -> Boolean,
        longClickWithPos: (View, Float, Float) -> Boolean,
        isComplete: () -> Boolean,
        enableLongClick: Boolean,
        isStreaming: Boolean = true,
        showBorder: Boolean = false,
        onButtonClick: ((ChatRichItemButton) -> Unit)? = null,
        onProductClick: ((String, String?) -> Unit)? = null,
        onProductSelect: ((String, Boolean, String, String) -> Boolean)? = null,
        noteIdSupplier: (() -> String)? = null,
        pageUrlSupplier: (() -> String)? = null,
        pageTitleSupplier: (() -> String)? = null,
    ) : this(
        click,
        canSelect = { false },
        isComplete = isComplete,
        longClickWithPos = if (enableLongClick) longClickWithPos else null,
        isStreaming = isStreaming,
        showBorder = showBorder,
        onButtonClick = onButtonClick,
        onProductClick = onProductClick,
        onProductSelect = onProductSelect,
        noteIdSupplier = noteIdSupplier,
        pageUrlSupplier = pageUrlSupplier,
        pageTitleSupplier = pageTitleSupplier,
    )

    /**
     * 通过 productId 定位 ChatRichItemProduct 并取消选中指定图片
     */
    fun deselectProductImage(recyclerView: RecyclerView, productId: String, imageUrl: String): Boolean {
        // An empty productId returns false without scanning or changing any model.
        if (productId.isEmpty()) return false
        items.forEachIndexed { i, model ->
            if (model is ChatRichItemProduct) {
                // 先更新列表数据中的选中状态，再尝试同步对应位置上已绑定的 ViewHolder
                val found = model.productList.any { it.id == productId }
                if (found) {
                    // With an empty imageUrl the stored selection is left as is, but the bound
                    // holder is still asked to deselect.
                    if (imageUrl.isNotEmpty()) {
                        model.selectedImageUrls.remove(imageUrl)
                    }
                    // The holder is null when that position is not currently laid out; the model
                    // change then stands alone and the scan moves on to later products.
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    if (holder is ChatRichItemProductViewBinder.ChatRichItemProductViewHolder) {
                        if (holder.deselectImage(productId, imageUrl)) {
                            XHSLog.infoAppLog(tag, "deselectProductImage: position=$i, productId=$productId hit holder")
                            // Stops at the first holder that reports a deselection, so later
                            // product items with the same productId are not updated.
                            return true
                        }
                    }
                }
            }
        }
        // A false result can still follow a change to selectedImageUrls when no laid-out holder
        // handled it.
        XHSLog.infoAppLog(tag, "deselectProductImage: productId=$productId not hit any holder")
        return false
    }

    companion object {
        /**
         * Shared by all adapter instances and only ever added to in this code; insertion order
         * makes each key's position its index.
         */
        private val uniqueKeys = LinkedHashSet<String>()
    }

    fun submitList(newList: List<Any>) {
        // The diff compares the current items with newList before they are replaced.
        val diffCallback = ListDiffCallback(items, newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // Items are swapped before dispatching, so any rebind triggered by the notifications reads
        // the new list.
        items = newList

        // Each DiffUtil update is forwarded to the matching range notification, and the change
        // payload is passed through unchanged.
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                notifyItemRangeChanged(position, count, payload)
            }
        })
    }

    init {
        // A non-null longClickWithPos means long press was enabled, so the text and mark binders
        // get the caller's handler.
        if (longClickWithPos != null) {
            register(
                ChatRichItemText::class.java,
                ChatRichItemTextViewBinder(
                    click,
                    longClickWithPos,
                    isComplete,
                    isStreaming,
                    showBorder
                )
            )
            // The table binder gets no long-click handler in either branch.
            register(
                ChatMarkdownTableData::class.java,
                ChatMarkdownTableViewBinder(click, isComplete, isStreaming, showBorder)
            )
            register(
                ChatRichItemMark::class.java,
                ChatRichItemMarkViewBinder(
                    click,
                    longClickWithPos,
                    isComplete,
                    isStreaming,
                    showBorder
                )
            )
        } else {
            // Without a long-click handler, the text and mark binders get a lambda that only
            // reports canSelect(), which the public constructor fixes to false.
            val noLongClick: (View?, Float, Float) -> Boolean = { _, _, _ -> canSelect() }
            register(
                ChatRichItemText::class.java,
                ChatRichItemTextViewBinder(click, noLongClick, isComplete, isStreaming, showBorder)
            )
            register(
                ChatMarkdownTableData::class.java,
                ChatMarkdownTableViewBinder(click, isComplete, isStreaming, showBorder)
            )
            register(
                ChatRichItemMark::class.java,
                ChatRichItemMarkViewBinder(click, noLongClick, isComplete, isStreaming, showBorder)
            )
        }
        // Each map model is mapped to the index of its unique key. With keys A and B already seen
        // (indexes 0 and 1), A gives 0 again, and a new key C is appended and gives 2. The lookup
        // walks the set, so its cost grows with the number of keys.
        registerRichMapBinders(showBorder) { chatMap: ChatMapModel ->
            val key = chatMap.getUniqueKey()
            if (uniqueKeys.contains(key)) {
                uniqueKeys.indexOf(key)
            } else {
                uniqueKeys.add(key)
                uniqueKeys.size - 1
            }
        }
        // The image, video, button and product binders get canSelect rather than a long-click
        // handler; the product binder also receives the selection callback and the note, page URL
        // and page title suppliers.
        register(
            ChatRichItemImage::class.java,
            ChatRichItemImageViewBinder(click, canSelect, showBorder)
        )
        register(
            ChatRichItemVideo::class.java,
            ChatRichItemVideoViewBinder(click, canSelect, showBorder)
        )
        register(
            ChatRichItemButton::class.java,
            ChatRichItemButtonViewBinder(click, canSelect, onButtonClick)
        )
        register(
            ChatRichItemProduct::class.java,
            ChatRichItemProductViewBinder(
                click,
                canSelect,
                onProductClick,
                onProductSelect,
                noteIdSupplier,
                pageUrlSupplier,
                pageTitleSupplier
            )
        )
    }

}
