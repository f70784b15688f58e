/*
 * Gathers fields describing a React Native minimum-version hit for one module and sends them as a
 * single tracking event. Instances are cached in a shared companion map through getOrCreate,
 * filled in over the load, and report() removes the map entry keyed by moduleName before sending
 * the event at a sample rate of 1.0.
 */
package com.lorvodex.redreactnative.track

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail

class HybridRNMinVersionHitResult {

    var moduleName = ""

    var deeplink = ""

    var hitRnMinVersion = ""

    var hitMissReason = ""

    var updateBundleVersion = ""

    var originBundleVersion = ""

    var isLoadSuccess = ""

    var hitRnBlockVersion = ""


    var downloadStartTime = 0L // 下载组件包的开始时间 单位ms
    var downloadEndTime = 0L // 下载组件的结束时间 单位ms

    var errorMsg = ""

    /**
     * Download cost is end minus start only when both timestamps are positive, so 1200 and 1500
     * give "300". If either timestamp is still 0, the cost is "0".
     */
    fun report() {
        results.remove(moduleName)
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
            .eventName("infra_rn_min_version_hit_result")
            .sampleRate(1.0)
            .putString("moduleName", moduleName)
            .putString("deeplink", deeplink)
            .putString("hit_rn_min_version", hitRnMinVersion)
            .putString("hit_miss_reason", hitMissReason)
            .putString("update_bundle_verison", updateBundleVersion)
            .putString("origin_bundle_version", originBundleVersion)
            .putString("is_load_success", isLoadSuccess)
            .putString("hit_rn_block_version", hitRnBlockVersion)
            .putString("download_cost", if (downloadEndTime > 0 && downloadStartTime > 0) {
                (downloadEndTime - downloadStartTime).toString()
            } else {
                "0"
            })
            .putString("error_msg", errorMsg)
        )
    }

    companion object {

        /**
         * Holds one pending result per key, shared by every caller in the process until report()
         * removes the entry.
         */
        var results = mutableMapOf<String, HybridRNMinVersionHitResult>()

        /**
         * Returns the cached instance for the key, or creates one and stores it. Repeated calls
         * with the same key therefore fill in the same object.
         */
        fun getOrCreate(bundleType: String): HybridRNMinVersionHitResult {
            if (results.contains(bundleType)) {
                return results[bundleType]!!
            }
            return HybridRNMinVersionHitResult().also {
                results[bundleType] = it
            }
        }
    }
}
