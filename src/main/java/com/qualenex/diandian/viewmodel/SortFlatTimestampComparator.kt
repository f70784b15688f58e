/*
 * Compares topics so the larger parsed timestamp comes first; a supported patch proxy result
 * replaces the comparison.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.Topic
import com.lorvodex.robust.PatchProxy
import kotlin.comparisons.compareValues

class SortFlatTimestampComparator : Comparator<Topic> {
    public override fun compare(first: Topic, second: Topic): Int {
        // Robust hotfix hook
        val result = PatchProxy.proxy2Para(first, second, this, SortFlatTimestampComparator::class.java, 93305)
        if (result.isSupported) {
            return result.result as Int
        }
        // Newest first; unparsable timestamps count as 0
        return compareValues(second.timestamp.toLongOrNull() ?: 0L, first.timestamp.toLongOrNull() ?: 0L)
    }
}
