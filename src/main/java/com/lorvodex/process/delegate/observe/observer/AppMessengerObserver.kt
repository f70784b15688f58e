package com.lorvodex.process.delegate.observe.observer

import com.lorvodex.process.delegate.observe.event.AppMessengerObserveEvent

/**
 * Waits for the reply to one delegation sent through AppMessengerClient.sendDelegation; the reply
 * comes back under observerId.
 */
interface AppMessengerObserver {
    val observerId: String

    fun onEvent(event: AppMessengerObserveEvent)
}
