/*
 * Abstract Lottie download task whose identity is its info, so two tasks with equal info are equal
 * and hash alike.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.entity.XyLottieDownloadInfo

abstract class XyLottieDownloadTask(val info: XyLottieDownloadInfo) : XyPrefetchDownloadBaseTask(), Comparable<XyLottieDownloadTask> {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is XyLottieDownloadTask) return false
        // The info is a data class, so every field must match, callback and isFromPreLoad
        // included.
        return this.info == other.info
    }

    override fun hashCode(): Int {
        return this.info.hashCode()
    }

    /**
     * Every pair compares as equal, so sorting gives these tasks no relative order.
     */
    override fun compareTo(other: XyLottieDownloadTask): Int {
        return 0 //优先级目前统一
    }
}
