/*
 * The ten input-bar elements that dispatchTrackingEvent pairs with an action.
 */
package com.lorvodex.dots.component.input.ui

/**
 * 埋点的交互目标。
 */
enum class InputBarTrackingTarget {
    VOICE_ICON,
    CAMERA_ICON,
    PLUS_BUTTON,
    INPUT_FIELD,
    SEND_BUTTON,
    KEYBOARD_ICON,
    VOICE_BAR,
    CAMERA_ENTRY,
    ALBUM_ENTRY,
    NOTE_ENTRY,
}
