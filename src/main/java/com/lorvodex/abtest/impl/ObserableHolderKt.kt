/*
 * Holds the global observer registries and pushes experiment updates to them. `dispatch` first
 * sends the update type to every type observer, then reads the current experiment map once and
 * sends each key observer its key's value converted to the class registered with that key. Both
 * passes iterate over copies, so observers can be added or removed during a notification.
 */
@file:JvmName("ObserableHolderKt")

package com.lorvodex.abtest.impl

import com.lorvodex.abtest.xyExperiment
import com.lorvodex.abtest.util.ParseUtil
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

// Observers notified with the update type
val observers = CopyOnWriteArrayList<ExpObservable<Int>>()
// Observers of single experiment keys, notified with the parsed value
val keyObservers = ConcurrentHashMap<ExpKey, CopyOnWriteArrayList<ExpObservable<Any>>>()

@TryCatchReviewed
internal fun notifyParsed(
    value: String,
    clazz: KClass<*>,
    observable: ExpObservable<Any>
) {
    // Any throw inside this block, whether from an unsupported class or from an observer's own
    // `onNext`, is passed to that observer's `onError`.
    runCatching {
        when (clazz) {
            Boolean::class -> {
                var out = false
                // Only these three strings give true, so "yes" or "True" both give false.
                when (value) {
                    "1", "TRUE", "true" -> out = true
                    else -> {}
                }
                observable.onNext(out)
            }

            Int::class -> {
                var out = 0
                // A value that is not an integer, such as "12a" or "", gives 0.
                try {
                    out = value.toInt()
                } catch (e: NumberFormatException) {
                }
                observable.onNext(out)
            }

            Long::class -> {
                val out = ParseUtil.parseLongSafely(value)
                observable.onNext(out)
            }

            String::class -> {
                observable.onNext(value)
            }

            else -> {
                // Other classes, such as Double, end up in `onError`.
                throw IllegalArgumentException("Illegal type . Because only support [Boolean Int,String]")
            }
        }
    }.onFailure {
        observable.onError(it)
    }
}

internal fun notifyType(type: Int) {
    observers.toList().forEach {
        it.onNext(type)
    }
}

internal fun notifyAllKeys() {
    val valueMap = xyExperiment.getExperimentMap()
    // `mapValues` copies each key's observer list into an `ArrayList` snapshot before delivery.
    keyObservers.mapValues { item ->
        ArrayList(item.value)
    }.forEach {
        val key = it.key
        val observables = it.value
        observables.forEach { observable ->
            val value = valueMap[key.key] ?: ""
            notifyParsed(value, key.clazz, observable)
        }
    }

}

internal fun notifyError(type: Int, throwable: Throwable) {
    // Every type observer gets the same throwable.
    observers.toList().forEach {
        it.onError(throwable)
    }
}

/**
 * Type observers are always told first, then each key observer gets its current value.
 */
internal fun dispatch(type: Int) {
    notifyType(type)
    notifyAllKeys()
}
