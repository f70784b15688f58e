/*
 * Returns a new PriceConfig untouched, so this size uses its defaults.
 */
package com.lorvodex.commercial.beehive.widget.price

/**
 * 中等配置
 */
internal object MediumConfigInitializer : () -> PriceConfig {
    override fun invoke(): PriceConfig {
        return PriceConfig()
    }
}
