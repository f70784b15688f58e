/*
 * Holds a hybrid log switch read from the default config center when this object first
 * initializes.
 */
package com.lorvodex.hybrid.utils

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter

object HybridLogUtils {

    @JvmField
    val hybridLogEnabled: Boolean = getDefaultCenter()
        .getValueJustOnceNotNull("andr_rn_hybrid_log_switch", object : TypeToken<Boolean>() {}.type, true)
}
