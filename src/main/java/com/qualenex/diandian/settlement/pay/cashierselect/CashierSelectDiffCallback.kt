/*
 * Computes RecyclerView updates between two mixed item lists for the cashier selection adapter.
 * submitDiff takes a copy of the adapter's current items, diffs it against the new list, swaps the
 * items in and dispatches the changes. Items count as the same item only when their classes match,
 * and payment-method and sub-channel items must also share a union key.
 */
package com.qualenex.diandian.settlement.pay.cashierselect

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsInstallmentDatum
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsPayMethodDatum
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsSubChannelDatum

class CashierSelectDiffCallback(
    private val oldItems: List<Any>,
    private val newItems: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size

    /**
     * Any two installment items are treated as the same item, so an edit shows up as a change, not
     * a remove plus an insert. Unknown types never match.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        if (oldItem::class != newItem::class) return false

        return when (oldItem) {
            is CsPayMethodDatum ->
                oldItem.payMethodInfo.paymentUnionKey == (newItem as CsPayMethodDatum).payMethodInfo.paymentUnionKey
            is CsSubChannelDatum ->
                oldItem.subChannel.subChannelUnionKey == (newItem as CsSubChannelDatum).subChannel.subChannelUnionKey
            is CsInstallmentDatum -> true
            else -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Relies on the items' equals.
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]
        if (old::class != new::class) return null
        // Same-class items that differ get a non-null marker payload, so the change can be bound
        // as a partial update. Equal items get null.
        return if (old == new) null else "payload"
    }

    companion object {
        fun submitDiff(adapter: MultiTypeAdapter, newItems: List<Any>) {
            // A copy, so the old snapshot stays fixed after the adapter's items are replaced.
            val oldItems = adapter.items.toList()
            val diffResult = DiffUtil.calculateDiff(CashierSelectDiffCallback(oldItems, newItems))
            // The items must be replaced before dispatch so the adapter's callbacks read the new
            // list.
            adapter.items = newItems
            diffResult.dispatchUpdatesTo(adapter)
        }
    }
}
