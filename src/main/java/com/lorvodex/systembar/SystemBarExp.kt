/*
 * Decides whether the system bar manager is on, combining the platform version with boolean
 * experiment flags read through getXyExperiment. Every check first asks PatchProxy and returns its
 * answer when supported. A business flag counts only when the device runs API 35 or later and the
 * manager flag is on.
 */
package com.lorvodex.systembar

import android.os.Build
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.JvmStatic

object SystemBarExp {

    private const val SYSTEM_BAR_MANAGER_CHAIN_EXP_FLAG = "system_bars_manager_in_chain_enable"

    /**
     * This flag is read with a default of true, while the chain flag above is read with a default
     * of false.
     */
    private const val SYSTEM_BAR_MANAGER_EXP_FLAG = "system_bars_manager_enable"

    @JvmStatic
    fun isSdkAtLeast35(): Boolean {
        val patchRedirect = PatchProxy.proxy0Para(null, SystemBarExp::class.java, 85477)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Boolean
        } else {
            Build.VERSION.SDK_INT >= 35
        }
    }

    @JvmStatic
    fun isSystemBarsInChainEnabled(): Boolean {
        val patchRedirect = PatchProxy.proxy0Para(null, SystemBarExp::class.java, 85479)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Boolean
        } else {
            getXyExperiment().getValue(SYSTEM_BAR_MANAGER_CHAIN_EXP_FLAG, Boolean::class.java, false)
        }
    }

    @JvmStatic
    fun isSystemBarsManagerEnabled(): Boolean {
        val patchRedirect = PatchProxy.proxy0Para(null, SystemBarExp::class.java, 85478)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Boolean
        } else {
            getXyExperiment().getValue(SYSTEM_BAR_MANAGER_EXP_FLAG, Boolean::class.java, true)
        }
    }

    @JvmStatic
    fun isBusinessExpEnabled(businessExpFlag: String): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(businessExpFlag, null, SystemBarExp::class.java, 85476)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Boolean
        } else {
            // Both gates are checked before the business flag is read; e.g. on API 34 the answer
            // is false whatever that flag holds, and the flag itself is read with a default of
            // false.
            if (isSdkAtLeast35() && isSystemBarsManagerEnabled()) {
                getXyExperiment().getValue(businessExpFlag, Boolean::class.java, false)
            } else {
                false
            }
        }
    }
}
