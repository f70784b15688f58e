/*
 * Carries back-button presses from the navigation element to whatever collects backEvents.
 */
package com.qualenex.diandian.nordador.cameracapture.topnavigation

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class TopNavigationEvent : IEvent {
    val backEvents: MutableSharedFlow<Unit> = MutableSharedFlow()
}
