package com.lorvodex.redmap.basepoimap.polyline

import com.lorvodex.xymap.core.model.XYPolyline

/**
 * Lazy factory that gives an empty map from lineId to standard polyline; a null value holds the
 * place of a line still being drawn.
 */
internal object XYMapPolylineManagerStandardPolylineMap2 : () -> MutableMap<String, XYPolyline?> {
                    override fun invoke() = mutableMapOf<String, XYPolyline?>()
                }
