/*
 * Holds XstConfig's five sections as Java-visible mutable fields with default values.
 */
package com.lorvodex.smarttracking.xst.config

class XstConfigBuilder {

    companion object

    /**
     * Named switchConfig here; XstConfig names this section switch.
     */
    @JvmField
    var switchConfig: Switch = Switch()

    @JvmField
    var pageControl: PageControl = PageControl()

    @JvmField
    var sampleRateConfig: XstSampleRateConfig = XstSampleRateConfig()

    @JvmField
    var testEnvBlackConfig: XstTestEnvBlackConfig = XstTestEnvBlackConfig()

    @JvmField
    var switchFlow: SwitchFlow = SwitchFlow()
}
