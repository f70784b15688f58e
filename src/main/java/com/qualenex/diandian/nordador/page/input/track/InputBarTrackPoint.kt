package com.qualenex.diandian.nordador.page.input.track

import red.data.platform.tracker_lite.TrackLite

/**
 * The input bar's tracking points. Each is sent by its event name, taken from its own name (for
 * example INPUT_FIELD_CLICK goes out as "input_field_click"), not by a point id. The input field,
 * send, camera and plus clicks and the input field long press carry the keyboard state and the
 * draft, as the chat page's points for those do (UBATrackerUtils inputBarClick, sendBtnClick,
 * cameraIconClick, plusBtnClick, dotsInputBoxLongPressed).
 */
internal enum class InputBarTrackPoint(
    val action: TrackLite.Action,
    val includePanelStatus: Boolean = false,
    val includeKeyboardState: Boolean = false,
    val includeDraft: Boolean = false,
) {
    INPUT_FIELD_IMPRESSION(TrackLite.Action.IMPRESSION),
    INPUT_FIELD_CLICK(TrackLite.Action.CLICK, includeKeyboardState = true, includeDraft = true),
    INPUT_FIELD_LONG_PRESS(TrackLite.Action.LONG_PRESSED, includeKeyboardState = true, includeDraft = true),
    SEND_BUTTON_IMPRESSION(TrackLite.Action.IMPRESSION),
    SEND_BUTTON_CLICK(TrackLite.Action.CLICK, includeKeyboardState = true, includeDraft = true),
    VOICE_ICON_IMPRESSION(TrackLite.Action.IMPRESSION),
    VOICE_ICON_CLICK(TrackLite.Action.CLICK),
    CAMERA_ICON_IMPRESSION(TrackLite.Action.IMPRESSION),
    CAMERA_ICON_CLICK(TrackLite.Action.CLICK, includeKeyboardState = true, includeDraft = true),
    PLUS_BUTTON_IMPRESSION(TrackLite.Action.IMPRESSION),
    PLUS_BUTTON_CLICK(TrackLite.Action.CLICK, includePanelStatus = true, includeKeyboardState = true, includeDraft = true),
    KEYBOARD_ICON_IMPRESSION(TrackLite.Action.IMPRESSION),
    KEYBOARD_ICON_CLICK(TrackLite.Action.CLICK),
    VOICE_BAR_IMPRESSION(TrackLite.Action.IMPRESSION),
    VOICE_BAR_LONG_PRESS(TrackLite.Action.LONG_PRESSED),
    ALBUM_ENTRY_IMPRESSION(TrackLite.Action.IMPRESSION),
    ALBUM_ENTRY_CLICK(TrackLite.Action.CLICK),
    CAMERA_ENTRY_IMPRESSION(TrackLite.Action.IMPRESSION),
    CAMERA_ENTRY_CLICK(TrackLite.Action.CLICK),
    NOTE_ENTRY_IMPRESSION(TrackLite.Action.IMPRESSION),
    NOTE_ENTRY_CLICK(TrackLite.Action.CLICK);

    val eventName: String get() = name.lowercase()

    /** The element the point is on: its name without the action, e.g. "input_field". */
    val moduleKey: String
        get() = eventName.removeSuffix("_impression").removeSuffix("_click").removeSuffix("_long_press")
}
