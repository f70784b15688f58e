package com.lorvodex.process.delegate.observe.observer

import java.util.UUID

/**
 * An observer with an id of its own (a random UUID), so each request's reply reaches only it.
 */
abstract class AppDefaultMessengerObserver : AppMessengerObserver {
    override val observerId: String = UUID.randomUUID().toString()
}
