/*
 * Keeps one pending bundle-install record for each bundleType in a shared map. Callers get a
 * record from create or getOrCreate, fill in its fields, then call track(). track() removes the
 * record from the map and reports it under the name "rnT".
 */
package com.lorvodex.rn.tracker

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap

class HybridRnInternalBundleInstall() {
    var rnVersion: String = ""
    var bundleVersion: String = ""
    var loadStage: String = ""
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, HybridRnInternalBundleInstall::class.java, 60951)) return
            field = value
        }
    var bundleType: String = ""
    var result: String = ""

    /** 上报数据并销毁对象本身 */
    fun track() {
        if (PatchProxy.proxyVoid0Para(this, HybridRnInternalBundleInstall::class.java, 60955)) return
        // This removes the entry keyed by this object's bundleType field. create never sets that
        // field, so the caller must set it to the same key, or the old entry stays in the map.
        installs.remove(bundleType)

        val data = HybridRnInternalBundleInstallData(
            rnVersion, bundleVersion, loadStage, bundleType, result
        )
        XHSLog.infoAppLog("HybridRnInternalBundleInstall", "track: $data")
        FeApmTracker.create(data.getMeasurementName())
            .artifactName(bundleType)
            .nameTracker("rnT")
            .measurementData(data)
            .track()
    }

    companion object {
        /**
         * Shared by every instance and thread, keyed by bundleType.
         */
        private var installs = ConcurrentHashMap<String, HybridRnInternalBundleInstall>()

        internal fun getInstalls(): ConcurrentHashMap<String, HybridRnInternalBundleInstall> {
            return installs
        }

        /**
         * Puts a new record in the map, replacing any record already stored under that key.
         */
        fun create(bundleType: String): HybridRnInternalBundleInstall {
            val patchProxyResult = PatchProxy.proxy1Para(bundleType, this, Companion::class.java, 60934)
            if (patchProxyResult.isSupported) return patchProxyResult.result as HybridRnInternalBundleInstall
            val ins = HybridRnInternalBundleInstall()
            getInstalls()[bundleType] = ins
            return ins
        }

        /**
         * Returns the stored record for this key, or a new one from create when none exists.
         */
        fun getOrCreate(bundleType: String): HybridRnInternalBundleInstall? {
            val patchProxyResult = PatchProxy.proxy1Para(bundleType, this, Companion::class.java, 60935)
            if (patchProxyResult.isSupported) return patchProxyResult.result as HybridRnInternalBundleInstall?
            if (getInstalls()[bundleType] == null) {
                return create(bundleType)
            }
            return getInstalls()[bundleType]
        }
    }
}
