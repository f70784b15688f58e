/*
 * Sorts topics with the highest parsed timestamp first, turning each timestamp string into a Long;
 * a supported patch proxy result overrides the comparison.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.Topic
import com.lorvodex.robust.PatchProxy
import kotlin.comparisons.compareValues

class ReceiveTopicListLambda11Comparator : Comparator<Topic> {
    public override fun compare(first: Topic, second: Topic): Int {
        // Robust hotfix hook
        val result = PatchProxy.proxy2Para(first, second, this, ReceiveTopicListLambda11Comparator::class.java, 93897)
        if (result.isSupported) {
            return result.result as Int
        }
        // Newest first; unparsable timestamps count as 0
        return compareValues(second.timestamp.toLongOrNull() ?: 0L, first.timestamp.toLongOrNull() ?: 0L)
    }
}
