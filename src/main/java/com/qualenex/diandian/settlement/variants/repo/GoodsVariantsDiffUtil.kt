/*
 * Compares two adapter item lists with RecyclerView's DiffUtil and applies the result to a
 * MultiTypeAdapter. diffAndSubmit diffs the adapter's current items against the new list, then
 * swaps in the new list, then dispatches the updates. Labels match by title, and the three spec
 * item kinds match by their spec option's value id. Any other items match by class alone, and
 * contents are compared with equals.
 */
package com.qualenex.diandian.settlement.variants.repo

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsBigImageSpecItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsImageSpecItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsLabel
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsTextSpecItem

/**
 * The constructor is private, so callers go through diffAndSubmit or computeDiff.
 */
internal class GoodsVariantsDiffUtil private constructor(private val oldList: List<Any>, private val newList: List<Any>) : DiffUtil.Callback() {
    companion object {
        fun diffAndSubmit(adapter: MultiTypeAdapter, list: List<Any>) {

            // This must run before the assignment below, because it reads adapter.items as the old
            // list.
            val result = computeDiff(adapter.items, list)
            // Items are replaced before dispatch so that adapter callbacks triggered by the
            // notifications read the new list.
            adapter.items = list
            result.dispatchUpdatesTo(adapter)
        }

        fun computeDiff(list: List<Any>, list1: List<Any>): DiffUtil.DiffResult {
            return DiffUtil.calculateDiff(GoodsVariantsDiffUtil(list, list1))
        }
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]


        return when {
            (newItem is GoodsVariantsLabel && oldItem is GoodsVariantsLabel) -> {
                newItem.title == oldItem.title
            }
            newItem is GoodsVariantsTextSpecItem && oldItem is GoodsVariantsTextSpecItem -> {
                newItem.specOption.specOptionValue.getValueId() == oldItem.specOption.specOptionValue.getValueId()
            }
            newItem is GoodsVariantsBigImageSpecItem && oldItem is GoodsVariantsBigImageSpecItem -> {
                newItem.specOption.specOptionValue.getValueId() == oldItem.specOption.specOptionValue.getValueId()
            }
            newItem is GoodsVariantsImageSpecItem && oldItem is GoodsVariantsImageSpecItem -> {
                newItem.specOption.specOptionValue.getValueId() == oldItem.specOption.specOptionValue.getValueId()
            }
            else -> {
                // Two objects of any other shared class count as the same item, so such rows
                // change in place rather than being removed and inserted.
                newItem.javaClass == oldItem.javaClass
            }
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Objects of different classes never count as equal contents, whatever their equals says.
        if (newItem.javaClass != oldItem.javaClass) return false
        return newItem == oldItem
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        // DiffUtil asks for this only when items match but contents differ, so each such change
        // carries this same fixed string.
        return "send payload if you need"
    }
}
