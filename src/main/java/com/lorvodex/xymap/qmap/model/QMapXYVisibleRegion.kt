/*
 * Adapts a Tencent map VisibleRegion to the shared XYVisibleRegion type by converting its corner
 * points and bounds once, at construction, so later reads return the stored XY values without
 * going back to the Tencent object.
 */
package com.lorvodex.xymap.qmap.model

import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYVisibleRegion
import com.lorvodex.xymap.qmap.toXYLatLng
import com.lorvodex.xymap.qmap.toXYLatLngBounds

/**
 * 腾讯地图可视区域实现类
 * 
 * 封装腾讯地图的VisibleRegion，实现通用的可视区域接口
 * 
 * @param region 腾讯地图可视区域对象
 */
internal open class QMapXYVisibleRegion(region: VisibleRegion) : XYVisibleRegion() {
    
    /**
     * 缓存的坐标点和边界
     */
    override val nearLeft: XYLatLng = region.nearLeft.toXYLatLng()// 视图近距离左边缘
    override val nearRight: XYLatLng = region.nearRight.toXYLatLng()// 视图近距离右边缘
    private val farLeft: XYLatLng = region.farLeft.toXYLatLng()// 视图远距离左边缘
    private val farRight: XYLatLng = region.farRight.toXYLatLng()// 视图远距离右边缘
    /**
     * The bounds are converted from the region's own latLngBounds rather than computed from the
     * four corner points.
     */
    override val latLngBounds: XYLatLngBounds = region.latLngBounds.toXYLatLngBounds()// 视图的经纬度边界
}
