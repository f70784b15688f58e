/*
 * Names the direct events exported to JS, where each eventName serves as both the key and the prop
 * name.
 */
package com.lorvodex.reactnative.plugin.basepoimap.manager

enum class SnapshotMapEvents(val eventName:String) {
    EVENT_ON_SET_MARKERS_AND_TAKE_SNAPSHOT("onSetMarkersAndTakeSnapshot"),
    EVENT_ON_MAP_RENDERED("onMapRendered"),
    EVENT_ON_MAP_CLICK("onClickMap"),
    EVENT_ON_CLICK_MARKER("onClickMarker")
}
