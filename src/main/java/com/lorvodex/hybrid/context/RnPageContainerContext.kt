/*
 * Context for a single-page React Native container. It holds mutable fields for tech type, timing
 * and the timing of each bundle, which callers fill in.
 */
package com.lorvodex.hybrid.context

import com.lorvodex.hybrid.definition.BundleTiming
import com.lorvodex.hybrid.definition.RNTiming
import com.lorvodex.hybrid.definition.RnTechType

open class RnPageContainerContext : HybridContainerContext() {

    open var techType = RnTechType(0, 0, 0, 0)
    open var timing = RNTiming()

    /**
     * Starts empty; bundle timings are added to it while the page loads.
     */
    open var bundleTimings: MutableList<BundleTiming> = mutableListOf()

    override var containerType: HybridContainerType = HybridContainerType.XHS_RN_PAGE

}
