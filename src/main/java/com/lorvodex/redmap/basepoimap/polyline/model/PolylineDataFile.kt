/*
 * Defines a top-level tag string holding the simple class name of PolylineDataInfo.
 */
package com.lorvodex.redmap.basepoimap.polyline.model

val tag: String = PolylineDataInfo::class.java.simpleName
