package com.lorvodex.redmap.basepoimap.interfaces

/**
 * Aggregated map event callbacks.
 */
interface OnMapRnEventListener :
    IPoiMapCommonCallback,
    IMapMarkerCallback,
    ITrackTraceCallback,
    IMapPolylineCallback,
    IMapCircleCallback
