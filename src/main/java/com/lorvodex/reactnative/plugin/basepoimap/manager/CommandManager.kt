/*
 * Maps view command names to integer ids and back. The forward table is built once when the file's
 * properties initialize, and the reverse table is derived from it. Public getters expose both
 * tables as read-only Maps.
 */
package com.lorvodex.reactnative.plugin.basepoimap.manager

import com.facebook.react.common.MapBuilder

/**
 * This must stay above commandNamesById, because top-level properties initialize in textual order
 * and the reverse map reads this one.
 */
private val commandIdsByName: Map<String, Int> = createCommandIdMap()

/**
 * The inversion depends on every id being unique. With a duplicate id, associate would keep only
 * the last name seen for it. Today the ids run from 1 to 32 with no repeats.
 */
private val commandNamesById: Map<Int, String> =
    commandIdsByName.entries.associate { it.value to it.key }

val CommandIdsByName: Map<String, Int>
    get() = commandIdsByName

val CommandNamesById: Map<Int, String>
    get() = commandNamesById

private fun createCommandIdMap(): Map<String, Int> {
    // The !! asserts to Kotlin that the Java call returns a non-null map.
    val map = MapBuilder.newHashMap<String, Int>()!!
    map["selectMarker"] = 1
    map["addMarkers"] = 2
    map["setMarkers"] = 3
    map["deselectMarker"] = 4
    map["setMapContentInsets"] = 5
    map["setMapCenterAndRadius"] = 6
    map["requestLocationPermission"] = 7
    map["setMapRegion"] = 8
    map["setPermanentMarker"] = 9
    map["getNearestMarker"] = 10
    map["addTrackTrace"] = 11
    map["startTrackTrace"] = 12
    map["pauseTrackTrace"] = 13
    map["resumeTrackTrace"] = 14
    map["endTrackTrace"] = 15
    map["exitTrackTraceMode"] = 16
    map["takeSnapshot"] = 17
    map["changeMapStatus"] = 18
    map["updateMarker"] = 19
    map["getNearestMarkerV2"] = 20
    map["setPolylines"] = 21
    map["addPolylines"] = 22
    map["removePolylines"] = 23
    map["removeAllPolylines"] = 24
    map["openNavigationSheet"] = 25
    map["getMapInfo"] = 26
    map["addCircles"] = 27
    // The ids here are not in source order: setCircles is 29 and removeCircles is 28. Lookups go
    // by key, so this order does not matter.
    map["setCircles"] = 29
    map["removeCircles"] = 28
    map["removeAllCircles"] = 30
    map["coordinateFromPoint"] = 31
    map["coordinateToPoint"] = 32
    return map
}
