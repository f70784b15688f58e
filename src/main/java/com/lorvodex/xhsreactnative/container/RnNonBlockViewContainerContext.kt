/*
 * Page container context whose containerType starts as XHS_RN_NON_BLOCK_VIEW for the non-blocking
 * RN view.
 */
package com.lorvodex.xhsreactnative.container

import com.lorvodex.rn.tracker.HybridContainerType
import com.lorvodex.rn.tracker.RnPageContainerContext

class RnNonBlockViewContainerContext: RnPageContainerContext() {
    override var containerType: HybridContainerType = HybridContainerType.XHS_RN_NON_BLOCK_VIEW
}
