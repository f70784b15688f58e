package com.qualenex.diandian.nordador.cameracapture.bottomcontrols

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * MVI Event for BottomControls.
 * All interactions are delivered as SharedFlows.
 */
class BottomControlsEvent : IEvent {
    /** Emitted when the shutter button is clicked. */
    val shutterClicks = MutableSharedFlow<Unit>()

    /** Emitted when the camera-switch button is clicked. */
    val cameraSwitchClicks = MutableSharedFlow<Unit>()

    /** Emitted when the flash button is clicked. */
    val flashClicks = MutableSharedFlow<Unit>()

    /** Emitted when lens facing changes. */
    val lensFacingChanges = MutableSharedFlow<Int>()

    /** Emitted when shutter enabled state changes. */
    val shutterEnabledChanges = MutableSharedFlow<Boolean>()
}
