package com.lorvodex.redmap.basepoimap.interfaces

/**
 * Aggregated POI map contract combining map controls, markers, trace management, polylines and circles.
 */
interface XYPoiMapInterface : IPoiMapCommon, IMapMarker, ITrackTrace, IMapPolyline, IMapCircle
