/*
 * Counts views added, view requests and hits for a cache, and derives ratios from those counts.
 */
package com.lorvodex.business_framework.viewpreloader.event

class ViewGetAndPreloadInfo {
    var addCount = 0
    var requestCount = 0
    var hitCount = 0

    /**
     * Example: 3 hits out of 4 requests gives 0.75, and no requests returns the sentinel -1.
     */
    fun getHitRate(): Float {
        return if (requestCount <= 0) {
            -1f
        } else {
            hitCount.toFloat() / requestCount
        }
    }

    /**
     * 已添加的数量中除去 poolWorkCount 后所占的比例，未添加过时返回 -1
     */
    fun getRemainingRatio(poolWorkCount: Int): Float {
        // Example: addCount 10 with poolWorkCount 4 gives 0.6, and a poolWorkCount above addCount
        // makes the result negative.
        return if (addCount <= 0) {
            -1f
        } else {
            (addCount - poolWorkCount).toFloat() / addCount
        }
    }
}
