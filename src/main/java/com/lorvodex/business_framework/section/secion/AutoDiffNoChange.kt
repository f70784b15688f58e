/*
 * Comparator over the previous and new item lists that always returns false, whatever lists it
 * receives.
 */
package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.section.recycleview.ISectionRecycleViewItem

internal object AutoDiffNoChange : ((ArrayList<ISectionRecycleViewItem>?, ArrayList<ISectionRecycleViewItem>) -> Boolean) {
    override fun invoke(p1: ArrayList<ISectionRecycleViewItem>?, p2: ArrayList<ISectionRecycleViewItem>) = false

}
