/*
 * Aggregates the five config sections into one root object; each field starts at its section's
 * defaults.
 */
package com.lorvodex.smarttracking.xst.config

import androidx.annotation.Keep

@Keep
class XstConfig {
    var switch: Switch = Switch()

    var pageControl: PageControl = PageControl()

    var sampleRateConfig: XstSampleRateConfig = XstSampleRateConfig()

    var switchFlow: SwitchFlow = SwitchFlow()

    var testEnvBlackConfig: XstTestEnvBlackConfig = XstTestEnvBlackConfig()
}
