/*
 * Answers a yes/no switch as a no-argument function: a proxy is asked first and its Boolean is
 * returned when it reports support; otherwise the default config center supplies the value.
 */
package com.qualenex.diandian.viewmodel

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.XYConfigCenter
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Type

/**
 * Reads the config switch for the long-link failure backup on resume, defaulting to true.
 */
object ChatViewModelEnableDRLongLinkFailedBackup2 : () -> Boolean {
    override fun invoke(): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, ChatViewModelEnableDRLongLinkFailedBackup2::class.java, 93193)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val center: XYConfigCenter = getDefaultCenter()
        // The anonymous TypeToken subclass captures Boolean as a reflective Type, which is passed
        // to the lookup together with the key and the true fallback.
        val type: Type = object : TypeToken<Boolean>() {}.type
        return center.getValueNotNull(
            "andr_dian_dian_dr_onresume_longlink_failed_backup",
            type,
            true
        )
    }
}
