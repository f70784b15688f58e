/*
 * React Native context whose container type is the non-block view type.
 */
package com.lorvodex.hybrid.context

open class RnNonBlockViewContainerContext : RnPageContainerContext() {

    override var containerType = HybridContainerType.XHS_RN_NON_BLOCK_VIEW

}
