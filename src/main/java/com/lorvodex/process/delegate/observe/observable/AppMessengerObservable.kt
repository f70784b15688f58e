package com.lorvodex.process.delegate.observe.observable

import com.lorvodex.process.delegate.observe.event.AppMessengerObserveEvent
import com.lorvodex.process.delegate.observe.observer.AppMessengerObserver
import java.util.concurrent.ConcurrentHashMap

/**
 * The observers waiting for delegation replies, by observer id. Each observer gets the one reply
 * sent under its id and is then dropped.
 */
object AppMessengerObservable {
    private val observers = ConcurrentHashMap<String, AppMessengerObserver>()

    @JvmStatic
    fun addObserver(observer: AppMessengerObserver) {
        observers[observer.observerId] = observer
    }

    @JvmStatic
    fun removeObserver(observer: AppMessengerObserver) {
        observers.remove(observer.observerId)
    }

    @JvmStatic
    fun notifyObservers(event: AppMessengerObserveEvent) {
        val id = event.getObserverId() ?: return
        observers.remove(id)?.onEvent(event)
    }
}
