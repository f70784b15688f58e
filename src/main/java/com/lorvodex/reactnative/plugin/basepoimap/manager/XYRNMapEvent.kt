/*
 * Holds the single generic map event name, onMapEvent.
 */
package com.lorvodex.reactnative.plugin.basepoimap.manager

enum class XYRNMapEvent(val eventName:String) {
    EVENT_ON_MAP_EVENT("onMapEvent")
}
