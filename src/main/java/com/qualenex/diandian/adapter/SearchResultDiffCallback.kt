/*
 * Tells DiffUtil how old and new search lists relate by first reducing every entry to a
 * SearchResultItem. A DSL card counts as its source item, so a card and a plain row built from the
 * same result are compared by that result. Identity uses id and content uses equality.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.qualenex.diandian.model.SearchCardData
import com.qualenex.diandian.model.SearchResultItem

/**
 * DiffUtil.Callback：对比两个列表的搜索结果
 *
 * 当列表项为 SearchCardData（DSL 卡片）时，取其 source（SearchResultItem）参与比较；
 * 其他类型的条目一律视为不同。
 */
class SearchResultDiffCallback(
    private val oldItems: List<Any>,
    private val newItems: List<Any>
) : DiffUtil.Callback() {

    /**
     * Entries that are neither a card nor a result become null, which makes both checks below
     * return false.
     */
    private fun Any.toSearchResultItem(): SearchResultItem? = when (this) {
        is SearchCardData -> source
        is SearchResultItem -> this
        else -> null
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val oldResultItem = oldItems[oldItemPosition].toSearchResultItem() ?: return false
        val newResultItem = newItems[newItemPosition].toSearchResultItem() ?: return false
        // Matching ids let DiffUtil treat the entries as one row, even if one is a card and the
        // other a plain item.
        return oldResultItem.id == newResultItem.id
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val oldResultItem = oldItems[oldItemPosition].toSearchResultItem() ?: return false
        val newResultItem = newItems[newItemPosition].toSearchResultItem() ?: return false
        // Uses equals on the unwrapped items, so card fields not taken from the source are not
        // compared.
        return oldResultItem == newResultItem
    }
}
