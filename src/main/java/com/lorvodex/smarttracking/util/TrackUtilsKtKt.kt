/*
 * Reads a tracker event's point id, falling back to pointIdV2 when pointId is 0. The predicates
 * treat 0 or null as no id.
 */
@file:JvmName("TrackUtilsKtKt")

package com.lorvodex.smarttracking.util

import red.data.platform.tracker.TrackerModel

fun TrackerModel.Tracker.Builder?.resolvePointId(): Int {
    // 先尝试getPointId,如果为空(0)用getPointIdV2
    return this?.eventBuilder?.pointId?.takeIf { it != 0 } ?: this?.eventBuilder?.pointIdV2 ?: 0
}

fun hasPointId(pointId: Int?, pointKey: String?): Boolean = pointId != null && pointId != 0

fun isEmptyPoint(pointId: Int?, pointKey: String?) = (!pointKey.isNullOrEmpty() && (pointId == null || pointId == 0))
