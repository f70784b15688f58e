/*
 * Holds mutable coordinates with optional padding and an animation flag that defaults to off.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLng

data class XYMapAreaInfo(
    var coordinates: List<XYLatLng>,
    var insets: XYBoundsPadding? = null,
    var animated: Boolean = false,
)
