/*
 * Loads the rocket_boost native library at most once per subclass instance and records whether the
 * load worked. checkLoaded is the cheap entry point that does nothing after the first attempt.
 * initSo takes a lock and checks again, so callers racing on first use trigger only one load. A
 * failed or skipped load is final: loaded stays false and no later call retries.
 */
package com.lorvodex.rocketboost.optimize.artvm

import com.lorvodex.robust.PatchProxy
import com.lorvodex.rocketboost.utils.CpuReadUtils
import com.lorvodex.xhs.log.XHSLog

abstract class RocketBoostLoader {

    /**
     * Set inside the lock before loading starts, so a load that throws is still counted as
     * attempted and never repeated.
     */
    @Volatile
    private var attempted = false

    @Volatile
    private var loaded = false

    private val lock = Any()

    /**
     * Reads false both before the first attempt and after a failed one, so callers should run
     * checkLoaded first.
     */
    fun isLoaded(): Boolean {
        return loaded
    }

    fun checkLoaded() {
        if (PatchProxy.proxyVoid0Para(this, RocketBoostLoader::class.java, 31677)) {
            return
        }
        try {
            if (!attempted) {
                initSo()
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("RocketBoostLoader", "checkLoaded: ", e)
        }
    }

    fun initSo() {
        if (PatchProxy.proxyVoid0Para(this, RocketBoostLoader::class.java, 31678)) {
            return
        }
        synchronized(lock) {
            if (!attempted) {
                attempted = true
                loaded = try {
                    val curCpuABI = CpuReadUtils.getApkCpu()
                    // Only these two ABIs load the library. Any other value, including null, is
                    // logged and leaves loaded false.
                    if ("arm64-v8a" == curCpuABI || "armeabi-v7a" == curCpuABI) {
                        System.loadLibrary("rocket_boost")
                        true
                    } else {
                        XHSLog.errorAppLog(
                            "RocketBoostLoader",
                            "current abi is not arm64-v8a or armeabi-v7a, ignore abi: $curCpuABI"
                        )
                        false
                    }
                } catch (e: Throwable) {
                    XHSLog.errorAppLogWithThrowable("RocketBoostLoader", "Failed to initSo: ", e)
                    false
                }
            }
        }
    }

    companion object {

    }
}
