/*
 * Holds two boolean switches, one from the config center and one from an experiment, each
 * defaulting to false. Each is read once, on first access, through lazy, so later remote changes
 * do not reach a running process.
 */
package com.meltezo.bitmap_utils.utils

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.configcenter.getDefaultCenter

object FrescoExp {
    val frescoLocalGifSwitch: Boolean by lazy {
        getDefaultCenter().getValueNotNull("fresco_local_gif_switch", object : TypeToken<Boolean>() {}.type, false)
    }

    val frescoMemoryFixedAnimationDrawableFactorySwitch: Boolean by lazy {
        getXyExperiment().getValueJustOnce("fresco_memory_fixed_animation_drawable_exp", object : TypeToken<Boolean>() {}.type, false)
    }
}
