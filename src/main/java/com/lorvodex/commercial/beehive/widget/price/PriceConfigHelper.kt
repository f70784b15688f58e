/*
 * Holds one shared PriceConfig per size, each built by its initializer object on first read and
 * then cached.
 */
package com.lorvodex.commercial.beehive.widget.price

/**
 * kotlin.lazy defaults to synchronized, so each initializer runs once even on concurrent first
 * reads.
 */
private val xxLargeConfigLazy: Lazy<PriceConfig> = kotlin.lazy(XxLargeConfigInitializer)
private val xLargeConfigLazy: Lazy<PriceConfig> = kotlin.lazy(XLargeConfigInitializer)
private val largeConfigLazy: Lazy<PriceConfig> = kotlin.lazy(LargeConfigInitializer)
private val mediumConfigLazy: Lazy<PriceConfig> = kotlin.lazy(MediumConfigInitializer)
private val smallConfigLazy: Lazy<PriceConfig> = kotlin.lazy(SmallConfigInitializer)
private val miniConfigLazy: Lazy<PriceConfig> = kotlin.lazy(MiniConfigInitializer)

/**
 * Reads return one cached instance, so mutating it affects every caller.
 */
val xxLargeConfig: PriceConfig
    get() = xxLargeConfigLazy.value
val xLargeConfig: PriceConfig
    get() = xLargeConfigLazy.value
val largeConfig: PriceConfig
    get() = largeConfigLazy.value
val mediumConfig: PriceConfig
    get() = mediumConfigLazy.value
val smallConfig: PriceConfig
    get() = smallConfigLazy.value
val miniConfig: PriceConfig
    get() = miniConfigLazy.value
