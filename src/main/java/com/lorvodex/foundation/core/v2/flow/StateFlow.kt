/*
 * Holds a Flow of Results, each wrapping a pair of a Class key and a Result value, plus a
 * concurrent map keeping one sticky Result per class.
 */
package com.lorvodex.foundation.core.v2.flow

import com.lorvodex.foundation.core.v2.annotation.LCBInternalApi

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.ConcurrentHashMap

import kotlin.Pair
import kotlin.Result

@LCBInternalApi
open class StateFlow {

    val states = Flow(PublishSubject.create<Result<Pair<Class<*>, Result<Any>>>>())

    val stickyStates = ConcurrentHashMap<Class<*>, Result<Any>>()
}
