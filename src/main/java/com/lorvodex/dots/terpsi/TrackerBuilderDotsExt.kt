/*
 * Attaches a DotsTrackerBuilder to each TrackerBuilder through a lock-guarded weak map, so an
 * entry can vanish once its TrackerBuilder is collected. Readers get copies, and writers edit a
 * copy and then store it back.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.smarttracking.core.TrackerBuilder
import java.util.WeakHashMap

private val lock = Any()
private val dotsBuilders = WeakHashMap<TrackerBuilder, DotsTrackerBuilder>()

fun TrackerBuilder.findDotsBuilder(): DotsTrackerBuilder? {
    synchronized(lock) {
        return dotsBuilders[this]?.copy()
    }
}

/**
 * The edited copy, or a fresh builder when none is stored, replaces the entry; returns this for
 * chaining.
 */
fun TrackerBuilder.withDotsParams(block: DotsTrackerBuilder.() -> Unit): TrackerBuilder {
    val b = synchronized(lock) {
        dotsBuilders[this]?.copy()
    } ?: DotsTrackerBuilder()

    block(b)

    synchronized(lock) {
        dotsBuilders[this] = b
    }

    return this
}

/**
 * Copies seven fields from the other builder's entry, leaving other fields untouched; does nothing
 * when that builder has no entry.
 */
fun TrackerBuilder.mergeDotsParams(from: TrackerBuilder) {
    val findDotsBuilder = from.findDotsBuilder() ?: return
    withDotsParams {
        pageId = findDotsBuilder.pageId
        refId = findDotsBuilder.refId
        channelId = findDotsBuilder.channelId
        sourceName = findDotsBuilder.sourceName
        messageId = findDotsBuilder.messageId
        timestamp = findDotsBuilder.timestamp
        sessionId = findDotsBuilder.sessionId
    }
}
