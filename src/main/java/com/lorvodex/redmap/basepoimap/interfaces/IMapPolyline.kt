/*
 * Declares polyline operations keyed by track id. Add and update take PolylineDataInfo lists,
 * removal takes many ids, and clear takes none.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo

/**
 * Polyline overlay capabilities.
 */
interface IMapPolyline {
    fun addPolyline(trackId: String, list: List<PolylineDataInfo>)
    fun updatePolyline(trackId: String, list: List<PolylineDataInfo>)
    fun removePolylines2(trackIds: List<String>)
    fun clearPolylines()
}
