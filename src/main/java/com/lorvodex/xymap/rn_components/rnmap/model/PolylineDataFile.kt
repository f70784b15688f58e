/*
 * Exposes PolylineDataInfo's Java simple class name, computed once when first loaded.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

val polylineDataSimpleName: String = PolylineDataInfo::class.java.simpleName
