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
     * Drops this module's entry so the next getOrCreate starts a fresh record. It is removed only
     * when moduleName equals the key passed to getOrCreate.
     */
    fun report() {
        results.remove(moduleName)
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.create()
            .setEventName("infra_rn_min_version_hit_result")
            .setSampleRate(1.0)
            .addAttribute("moduleName", moduleName)
            .addAttribute("deeplink", deeplink)
            .addAttribute("hit_rn_min_version", hitRnMinVersion)
            .addAttribute("hit_miss_reason", hitMissReason)
            .addAttribute("update_bundle_verison", updateBundleVersion)
            .addAttribute("origin_bundle_version", originBundleVersion)
            .addAttribute("is_load_success", isLoadSuccess)
            .addAttribute("hit_rn_block_version", hitRnBlockVersion)
            .addAttribute("download_cost", if (downloadEndTime > 0 && downloadStartTime > 0) {
                (downloadEndTime - downloadStartTime).toString()
            } else {
                "0"
            })
            .addAttribute("error_msg", errorMsg)
        )
    }

    companion object {

        var results = mutableMapOf<String, HybridRNMinVersionHitResult>()

        /**
         * Returns the same instance for a repeated bundleType until report removes it.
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
