/*
 * Holds a Flow over a PublishSubject of untyped events, plus a concurrent map holding one sticky
 * value per Class key.
 */
package com.lorvodex.foundation.core.v2.flow

import com.lorvodex.foundation.core.v2.annotation.LCBInternalApi

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.ConcurrentHashMap

@LCBInternalApi
open class EventFlow {

    val events = Flow(PublishSubject.create<Any>())

    val stickyEvents = ConcurrentHashMap<Class<*>, Any>()
}
