/*
 * Sorts TextSelectionLayout.Candidate objects by their group's orderInGroup, ascending.
 */
package com.lorvodex.redview.textview.selection

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.Comparator

/**
 *  文本选择排序
 */
class TextSelectionLayoutCandidateComparator<T> : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int{
        val result: PatchProxyResult = PatchProxy.proxy2Para(o1, o2, this,TextSelectionLayoutCandidateComparator::class.java,829)
        if(result.isSupported) {
            return result.result as Int
        }
        val item0 = o1 as TextSelectionLayout.Candidate
        val item1 = o2 as TextSelectionLayout.Candidate
        // A candidate with no group counts as 0, so against one with order 2 it sorts first.
        // Arguments that are not Candidates fail the casts above.
        return compareValues(item0.group?.orderInGroup ?: 0, item1.group?.orderInGroup ?: 0)
    }
}
