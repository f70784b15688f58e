/*
 * Holds the known bundle type names as string constants, along with two rules over them.
 * interceptRnType folds some types into LANCER, and canCacheInstance uses a config switch and the
 * bundle name to decide whether an instance may be cached.
 */
package com.lorvodex.rn.common.entities

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter

object ReactBundleType {

    const val UN_KNOW: String = "unknow"

    const val LANCER: String = "lancer"
    const val LANCER_SLIM: String = "lancer-slim"
    const val WEBPACK: String = "webpack"

    const val BULMA = "bulma"

    const val WATCH_DOG = "watch-dog"

    const val CNY = "cny2024main"

    const val NO_JS: String = "no-js"

    const val METRO: String = "metro"
    const val HAMMER_APP: String = "hammer-app"
    const val POI: String = "poi"
    const val MATRIX = "matrix"
    private const val GOOD_DETAIL = "fantasy-goods-detail-rn"

    fun interceptRnType(rnType: String): String {
        // For example, "shopping-cart" returns "lancer", while "poi" comes back unchanged.
        if (rnType == GOOD_DETAIL || rnType == "shopping-cart") {
            return LANCER
        }
        return rnType
    }

    fun canCacheInstance(bundleName: String?): Boolean {
        val enable = defaultCenter.getValueNotNull(
            "android_rn_destroy_cache_enable",
            object : TypeToken<Boolean>() {}.getType(), true
        )
        // A false config value disables caching for every bundle.
        if (!enable) {
            return false
        }
        // Only "lancer-slim", "lancer" and "bulma" qualify; null or any other name gives false.
        return if (bundleName == "lancer-slim") {
            true
        } else if (bundleName == "lancer") {
            true
        } else if (bundleName == "bulma") {
            true
        } else {
            false
        }
    }
}
