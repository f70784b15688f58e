/*
 * Abstract resource download task whose equality and hash come entirely from its info, and whose
 * ordering follows that info's priority.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo

abstract class XyPrefetchDownloadTask(val info: XyPrefetchResDownloadInfo)
    : XyPrefetchDownloadBaseTask(), Comparable<XyPrefetchDownloadTask> {

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is XyPrefetchDownloadTask) return false
        return this.info == other.info
    }

    override fun hashCode(): Int {
        return this.info.hashCode()
    }

    override fun compareTo(other: XyPrefetchDownloadTask): Int {
        // Uses info.priority, not the base class priority field; priority 1 against 3 gives -2, so
        // lower values sort first.
        return this.info.priority - other.info.priority
    }
}
