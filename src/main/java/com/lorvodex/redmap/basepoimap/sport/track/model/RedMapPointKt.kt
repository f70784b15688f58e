/*
 * Converts a RedMapPoint into an XYLatLng built from its latitude and longitude.
 */
@file:JvmName("RedMapPointKt")

package com.lorvodex.redmap.basepoimap.sport.track.model

import com.lorvodex.xymap.core.model.XYLatLng

fun RedMapPoint.toXYLatLng() = XYLatLng(latitude, longitude)
