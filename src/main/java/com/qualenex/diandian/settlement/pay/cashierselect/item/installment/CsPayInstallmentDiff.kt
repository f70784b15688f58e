/*
 * Updates the cashier installment list so that only rows that actually changed are redrawn. It
 * compares the adapter's current items with a new list: installment plans are matched by termNum,
 * other items by class, and contents by data-class equality. The companion helper must run its
 * steps in order: diff against the old items, swap in the new list, then dispatch updates.
 */
package com.qualenex.diandian.settlement.pay.cashierselect.item.installment

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsInstallmentPlanDatum

class CsPayInstallmentDiff(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList.getOrNull(oldItemPosition) ?: return false
        val newItem = newList.getOrNull(newItemPosition) ?: return false

        // 特别处理分期方案项：用于判断是否为同一个数据项，这里使用 termNum 作为唯一标识
        if (oldItem is CsInstallmentPlanDatum && newItem is CsInstallmentPlanDatum) {
            // A plan with the same term count is treated as the same row even if its selection
            // flag changed. For example, term 3 going from unselected to selected becomes a
            // content change rather than a remove and an insert.
            return oldItem.installmentPlan.termNum == newItem.installmentPlan.termNum
        }

        // 默认基于类型比较
        return oldItem::class == newItem::class
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList.getOrNull(oldItemPosition) ?: return false
        val newItem = newList.getOrNull(newItemPosition) ?: return false

        if (oldItem::class != newItem::class) return false

        // 使用内容比较（data class 自动实现 equals）
        return oldItem == newItem
    }

    /**
     * Any non-null payload here lets RecyclerView rebind the existing holder with this marker
     * rather than replacing the row outright.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        // 返回一个标记，表示该项内容发生变化
        return "payload"
    }

    // 静态辅助方法
    companion object {
        /**
         * 使用 DiffUtil 更新 Adapter 数据；新数据为空时不做处理
         */
        fun updateWithDiff(adapter: MultiTypeAdapter, newData: List<Any>) {
            // Empty input leaves the current rows untouched, so this helper cannot be used to
            // clear the list.
            if (newData.isEmpty()) return
            val diffResult = DiffUtil.calculateDiff(
                CsPayInstallmentDiff(adapter.items, newData)
            )
            // calculateDiff has already read the old items. They must be replaced before
            // dispatching, because the notify calls make RecyclerView read the adapter's current
            // list.
            adapter.items = newData
            diffResult.dispatchUpdatesTo(adapter)
        }
    }
}
