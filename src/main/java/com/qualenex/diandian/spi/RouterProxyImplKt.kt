package com.qualenex.diandian.spi

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getConfig

/**
 * Remote switch for the RN start fix, read once from the config center; enabled by default.
 */
private val enableFixRNStart = lazy {
    getConfig().getValueJustOnceNotNull(
        "enable_fix_rn_start",
        object : TypeToken<Boolean>() {}.type,
        true
    )
}

/**
 * The first read triggers the lookup, and later reads reuse the cached value.
 */
val isFixRNStartEnabled by enableFixRNStart
