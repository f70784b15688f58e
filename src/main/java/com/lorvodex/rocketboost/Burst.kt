package com.lorvodex.rocketboost

import com.lorvodex.rocketboost.config.DynamicBuildConfig

/**
 * RocketBoost's entry: holds the build config the SoC code reads. It counts as initialized once the
 * config holds the application.
 */
object Burst {

    val dynamicBuildConfig = DynamicBuildConfig()

    fun isInitialized(): Boolean {
        return dynamicBuildConfig.application != null
    }
}
