/*
 * Base for JS chunk download tasks that carries the JSChunkDownloadInfo and defines task identity
 * by the chunk's MD5, with an ordering that ranks all tasks equally.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.entity.JSChunkDownloadInfo

abstract class XYJSChunkDownloadTask : XyPrefetchDownloadBaseTask(), Comparable<XYJSChunkDownloadTask> {
    /**
     * Must be assigned before execute, equals or hashCode is called, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: JSChunkDownloadInfo

    /**
     * Two tasks are equal when their info.md5 values match, including when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        return if(other is XYJSChunkDownloadTask) {
            info.md5 == other.info.md5
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return info.hashCode()
    }

    /**
     * Returns 0 for every pair, so ordering by this comparator gives no task precedence over
     * another.
     */
    override fun compareTo(other: XYJSChunkDownloadTask): Int {
        return 0
    }
}
