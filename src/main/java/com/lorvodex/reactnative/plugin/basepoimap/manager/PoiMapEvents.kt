/*
 * Enumerates the map view's event names, with each constant pairing a Kotlin identifier and the
 * string stored in eventName. Several entries mirror commands in CommandManager, such as
 * addTrackTrace paired with onAddTrackTrace, while others report map and marker interactions that
 * have no command.
 */
package com.lorvodex.reactnative.plugin.basepoimap.manager

/**
 * The string in eventName is separate from the constant's name, and the two can differ:
 * EVENT_ON_CLICK_NAVIGATION_SHEET holds onClickNavigationSheetItem, and EVENT_ON_ADD_CIRCLE holds
 * onAddCircles.
 */
enum class PoiMapEvents(val eventName: String) {
    EVENT_ON_MAP_INIT_COMPLETE("onMapInitComplete"),
    EVENT_ON_MAP_CENTER_CHANGED("onMapCenterChanged"),
    EVENT_ON_CLICK_MARKER("onClickMarker"),
    EVENT_ON_CLICK_MAP("onClickMap"),
    EVENT_ON_SELECTED_MARKER("onSelectedMarker"),
    EVENT_ON_DESELECTED_MARKER("onDeselectedMarker"),
    EVENT_ON_REQUEST_LOCATION_PERMISSION_RESULT("onRequestLocationPermissionResult"),
    EVENT_ON_MAP_CENTER_WILL_CHANGE("onMapCenterWillChange"),
    EVENT_ON_MARKERS_IMPRESSIONED("onMarkersImpressioned"),
    EVENT_ON_MARKERS_COMPLETE("onMarkersComplete"),
    EVENT_ON_ADD_TRACK_TRACE("onAddTrackTrace"),
    EVENT_ON_START_TRACK_TRACE("onStartTrackTrace"),
    EVENT_ON_PAUSE_TRACK_TRACE("onPauseTrackTrace"),
    EVENT_ON_RESUME_TRACK_TRACE("onResumeTrackTrace"),
    EVENT_ON_END_TRACK_TRACE("onEndTrackTrace"),
    EVENT_ON_EXIT_TRACK_TRACE_MODE("onExitTrackTraceMode"),
    /**
     * onTrackingTrace has no command of the same name, while the track-trace events above and
     * below pair with commands 11 to 16.
     */
    EVENT_ON_TRACKING_TRACE("onTrackingTrace"),
    EVENT_ON_TAKE_SNAPSHOT("onTakeSnapshot"),
    EVENT_ON_CHANGE_MAP_STATUS("onChangeMapStatus"),
    EVENT_ON_UPDATE_MARKER_COMPLETE("onUpdateMarkerComplete"),
    /**
     * This pairs with command 20, getNearestMarkerV2. No name here pairs with getNearestMarker,
     * which is command 10.
     */
    EVENT_ON_NEAREST_MARKER_V2_RESULT("onNearestMarkerV2Result"),
    EVENT_ON_SET_POLYLINES("onSetPolylines"),
    EVENT_ON_ADD_POLYLINES("onAddPolylines"),
    EVENT_ON_REMOVE_POLYLINES("onRemovePolylines"),
    EVENT_ON_REMOVE_ALL_POLYLINES("onRemoveAllPolylines"),
    EVENT_ON_OPEN_NAVIGATION_SHEET("onOpenNavigationSheet"),
    EVENT_ON_CLICK_NAVIGATION_SHEET("onClickNavigationSheetItem"),
    EVENT_ON_GET_MAP_INFO("onGetMapInfo"),
    /**
     * Circle events cover only add and remove. setCircles and removeAllCircles, commands 29 and
     * 30, have no entry here, unlike polylines, whose four commands each have one.
     */
    EVENT_ON_ADD_CIRCLE("onAddCircles"),
    EVENT_ON_REMOVE_CIRCLE("onRemoveCircles"),
    EVENT_ON_COORDINATE_FROM_POINT("onCoordinateFromPoint"),
    EVENT_ON_COORDINATE_TO_POINT("onCoordinateToPoint"),
    EVENT_ON_USER_LOCATION_CHANGED("onUserLocationChanged");
}
