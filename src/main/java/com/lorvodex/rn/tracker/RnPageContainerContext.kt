/*
 * Context for RN page containers, extending the hybrid base with tech type, timing and container
 * type.
 */
package com.lorvodex.rn.tracker

open class RnPageContainerContext: HybridContainerContext() {
    val techType: RnTechType = RnTechType(0,0,0)
    val timing: RNTiming = RNTiming()
    open val containerType: HybridContainerType = HybridContainerType.XHS_RN_PAGE
}
