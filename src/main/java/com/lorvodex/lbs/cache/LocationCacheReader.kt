/*
 * Provides a wrapper that runs a block with no accuracy handling, plus two experiment flags, each
 * fetched only on first access.
 */
package com.lorvodex.lbs.cache

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.lbs.LocationAccuracy

object LocationCacheReader {

    // The requested accuracy is accepted but not applied; the block runs directly.
    fun <T> runWithAccuracy(accuracy: LocationAccuracy, block: () -> T): T {
        return block()
    }

    /**
     * Lazy, so the experiment store is read once; true is the fallback passed in.
     */
    private val accuracyEnabled by lazy {
        getXyExperiment().getValueJustOnce("lbs_accuracy_enabled", object : TypeToken<Boolean>() {}.type, true)
    }
    private val unifyKvEnabled by lazy {
        getXyExperiment().getValueJustOnce("andr_lbs_unify_kv", object : TypeToken<Boolean>() {}.type, false)
    }

}
