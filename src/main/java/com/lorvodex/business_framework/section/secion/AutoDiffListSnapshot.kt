/*
 * Function object that returns a new ArrayList holding the provider's current items, so later
 * changes to the provider's list do not alter the copy.
 */
package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.section.recycleview.ISectionRecycleViewItem

internal class AutoDiffListSnapshot(
        private val listProvider: (() -> List<ISectionRecycleViewItem>)
) : (() -> ArrayList<ISectionRecycleViewItem>) {
    override fun invoke(): ArrayList<ISectionRecycleViewItem> {
        return ArrayList(listProvider.invoke())
    }

}
