/*
 * Routes one interaction to the matching InputBarTracker callback by switching first on the
 * target, then on the action. Pairs that have no callback resolve to Unit, so they are dropped
 * silently and no error is raised. The panel status is read only for a plus-button click. Every
 * other pair ignores it, so callers may pass null there.
 */
package com.lorvodex.dots.component.input.ui

/**
 * 按交互目标与类型分发埋点事件。
 */
internal fun InputBarTracker.dispatchTrackingEvent(
    target: InputBarTrackingTarget,
    action: InputBarTrackingAction,
    context: InputBarTrackingContext,
    panelStatus: InputBarPanelStatus?,
) {
    // Each inner when lists all three actions, so every target and action pair is handled
    // explicitly.
    when (target) {
        InputBarTrackingTarget.VOICE_ICON -> when (action) {
            InputBarTrackingAction.CLICK -> onVoiceIconClick(context)
            InputBarTrackingAction.IMPRESSION -> onVoiceIconImpression(context)
            // The voice icon has no long-press callback, so long presses on it are dropped.
            InputBarTrackingAction.LONG_PRESS -> Unit
        }

        InputBarTrackingTarget.CAMERA_ICON -> when (action) {
            InputBarTrackingAction.CLICK -> onCameraIconClick(context)
            InputBarTrackingAction.IMPRESSION -> onCameraIconImpression(context)
            InputBarTrackingAction.LONG_PRESS -> Unit
        }

        InputBarTrackingTarget.PLUS_BUTTON -> when (action) {
            // requireNotNull throws IllegalArgumentException when panelStatus is null. For
            // example, PLUS_BUTTON with CLICK and a null status fails before the tracker is
            // called, while PLUS_BUTTON with IMPRESSION and null is fine.
            InputBarTrackingAction.CLICK -> onPlusButtonClick(context, requireNotNull(panelStatus))
            InputBarTrackingAction.IMPRESSION -> onPlusButtonImpression(context)
            InputBarTrackingAction.LONG_PRESS -> Unit
        }

        InputBarTrackingTarget.INPUT_FIELD -> when (action) {
            InputBarTrackingAction.CLICK -> onInputFieldClick(context)
            InputBarTrackingAction.IMPRESSION -> onInputFieldImpression(context)
            // The input field is the only target where all three actions reach a callback.
            InputBarTrackingAction.LONG_PRESS -> onInputFieldLongPress(context)
        }

        InputBarTrackingTarget.SEND_BUTTON -> when (action) {
            InputBarTrackingAction.CLICK -> onSendButtonClick(context)
            InputBarTrackingAction.IMPRESSION -> onSendButtonImpression(context)
            InputBarTrackingAction.LONG_PRESS -> Unit
        }

        InputBarTrackingTarget.KEYBOARD_ICON -> when (action) {
            InputBarTrackingAction.CLICK -> onKeyboardIconClick(context)
            InputBarTrackingAction.IMPRESSION -> onKeyboardIconImpression(context)
            InputBarTrackingAction.LONG_PRESS -> Unit
        }

        InputBarTrackingTarget.VOICE_BAR -> when (action) {
            // Voice bar clicks are dropped; only its impressions and long presses are reported.
            InputBarTrackingAction.CLICK -> Unit
            InputBarTrackingAction.IMPRESSION -> onVoiceBarImpression(context)
            // This is one of the two long-press callbacks, the other being the input field's.
            InputBarTrackingAction.LONG_PRESS -> onVoiceBarLongPress(context)
        }

        InputBarTrackingTarget.CAMERA_ENTRY -> when (action) {
            InputBarTrackingAction.CLICK -> onCameraEntryClick(context)
            InputBarTrackingAction.IMPRESSION -> onCameraEntryImpression(context)
            // Long presses on the camera, album and note entries are all dropped in the same way.
            InputBarTrackingAction.LONG_PRESS -> Unit
        }

        InputBarTrackingTarget.ALBUM_ENTRY -> when (action) {
            InputBarTrackingAction.CLICK -> onAlbumEntryClick(context)
            InputBarTrackingAction.IMPRESSION -> onAlbumEntryImpression(context)
            InputBarTrackingAction.LONG_PRESS -> Unit
        }

        InputBarTrackingTarget.NOTE_ENTRY -> when (action) {
            InputBarTrackingAction.CLICK -> onNoteEntryClick(context)
            InputBarTrackingAction.IMPRESSION -> onNoteEntryImpression(context)
            InputBarTrackingAction.LONG_PRESS -> Unit
        }
    }
}
