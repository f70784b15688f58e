/*
 * Keeps a MultiTypeAdapter's item list in step with the tabulation built by an injected
 * PayTabulationHolder. It diffs the adapter's current items against a freshly built list and
 * dispatches only the changes. onInitialize runs the first refresh, and updateTabulation can be
 * called again whenever the holder should be re-read. The adapter and holder come from Koin
 * injection, so both must be provided in this controller's scope.
 */
package com.qualenex.diandian.settlement.pay.tabulation

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuDiscountDatum
import com.qualenex.diandian.settlement.pay.tabulation.item.toDatumList
import com.lorvodex.foundation.core.v2.Controller
import org.koin.core.component.inject

class TabulationController : Controller() {

    private val adapter: MultiTypeAdapter by inject()
    private val holder: PayTabulationHolder by inject()

    override fun onInitialize() {
        updateTabulation()
    }

    fun updateTabulation() {
        val newData = holder.buildTabulation()
            ?.toDatumList() ?: emptyList()
        // Copied before the items are replaced, so the diff compares against the list currently
        // shown.
        val oldData = adapter.items.toList()
        val diffResult = DiffUtil.calculateDiff(TabuDiffCallback(
            oldList = oldData,
            newList = newData
        ))
        // Items are swapped before dispatching, so rebinding rows reads the new list.
        adapter.items = newData
        diffResult.dispatchUpdatesTo(adapter)
    }

    class TabuDiffCallback(
        val oldList: List<Any>,
        val newList: List<Any>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Rows match only when their classes match; discount rows must also have equal amounts, so
         * a changed amount becomes a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldValue = oldList[oldItemPosition]
            val newValue = newList[newItemPosition]
            // 优惠行按优惠值判断是否为同一项
            return oldValue::class.java == newValue::class.java
                        && if (oldValue is TabuDiscountDatum && newValue is TabuDiscountDatum) {
                    oldValue.tabuDiscount.amount == newValue.tabuDiscount.amount
                } else {
                    oldValue::class.java == newValue::class.java
                }
        }

        /**
         * Uses the items' own equals to decide whether a matched row needs rebinding.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }



}
