/*
 * Reports whether the app runs in a test environment. Without a PatchProxy result both methods
 * return false, because isTestEnvOrDefault falls back to isTestEnv, whose own fallback is false.
 */
package com.lorvodex.android.redutils

import com.lorvodex.robust.PatchProxy

object AppEnvConfig {
    fun isTestEnv(): Boolean {
       return  PatchProxy.proxy0Para(
            this,
            AppEnvConfig::class.java, 1538
        ).let {
            if (it.isSupported) {
                it.result as Boolean
            } else false
        }
    }

    fun isTestEnvOrDefault() : Boolean {
        return  PatchProxy.proxy0Para(
            this,
            AppEnvConfig::class.java, 1539
        ).let {
            if (it.isSupported) {
                it.result as Boolean
            } else isTestEnv()
        }
    }
}
