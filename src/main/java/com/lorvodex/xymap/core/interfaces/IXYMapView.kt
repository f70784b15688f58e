package com.lorvodex.xymap.core.interfaces

/**
 * 地图视图接口，聚合生命周期、通用、相机、覆盖物与复用几个功能拆分的接口
 */
interface IXYMapView : IMapLifeCycle, IXYMapViewCommon, IXYMapViewCamera, IXYMapViewOverlay, IXYMapViewReusable {

}
