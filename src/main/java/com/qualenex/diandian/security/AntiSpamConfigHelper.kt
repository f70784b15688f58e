/*
 * Exposes the anti-spam config, read once from the default config center.
 */
package com.qualenex.diandian.security

import com.lorvodex.configcenter.XYConfigCenter
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull

object AntiSpamConfigHelper {
        val localAntiConfig: AntiSpamConfig by lazy {
            val center: XYConfigCenter = getDefaultCenter()
            val def = AntiSpamConfig()
            // The lookup runs on first access only, with a fresh AntiSpamConfig and its defaults
            // as the fallback; lazy then keeps that first result.
            return@lazy center.getValueJustOnceNotNull("android_anti_spam_config", def)
        }
}
