/*
 * Orders topics newest first by reading each timestamp string as a Long; when the patch proxy
 * reports isSupported, its Int result replaces this ordering.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.Topic
import com.lorvodex.robust.PatchProxy
import kotlin.comparisons.compareValues

class ReceiveTopicListComparator : Comparator<Topic> {
    public override fun compare(first: Topic, second: Topic): Int {
        // Robust hotfix hook
        val result = PatchProxy.proxy2Para(first, second, this, ReceiveTopicListComparator::class.java, 93984)
        if (result.isSupported) {
            return result.result as Int
        }
        // Newest first; unparsable timestamps count as 0
        return compareValues(second.timestamp.toLongOrNull() ?: 0L, first.timestamp.toLongOrNull() ?: 0L)
    }
}
