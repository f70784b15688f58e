/*
 * Adds top spacing above each label row in a MultiTypeAdapter list and leaves every other row at
 * its default offsets. The gap depends on the row just before the label: afterItemSpacing after an
 * item-data row, and defaultSpacing otherwise, which includes a label in the first position.
 */
package com.qualenex.diandian.settlement.variants.utils

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecBarItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsItemData
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsLabel

internal class GvFlexLayoutDecoration : RecyclerView.ItemDecoration() {

    /**
     * 12dp is converted to pixels once, using the system display metrics, when the decoration is
     * created.
     */
    private val defaultSpacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
    ).toInt()

    /**
     * This is the same 12dp as defaultSpacing, so both branches give an equal gap unless one value
     * is changed.
     */
    private val afterItemSpacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
    ).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val adapter = parent.adapter as? MultiTypeAdapter ?: return
        val position = parent.getChildAdapterPosition(view)

        // A view without a bound position gives NO_POSITION (-1), which getOrNull turns into null,
        // so the view gets no extra offset.
        val currentItem = adapter.items.getOrNull(position) ?: return

        if (currentItem is GoodsVariantsLabel) {
            // 获取上一个 Item
            val previousItem = adapter.items.getOrNull(position - 1)

            // 上一个 Item 是 GoodsVariantsItemData 时使用 afterItemSpacing，否则使用 defaultSpacing
            val hasLabelData = previousItem is GoodsVariantSpecBarItem
            outRect.top = if (previousItem is GoodsVariantsItemData) afterItemSpacing else defaultSpacing
        }
    }
}
