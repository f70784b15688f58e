/*
 * Small helpers that trade exceptions for fallback values: an empty JsonObject, -1 bytes or a null
 * tracker.
 */
package com.lorvodex.net.utils

import android.net.TrafficStats

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker

import okhttp3.Call

/**
 * Throws only while XYNetworkToolkit.enabled; a null lazyMessage gives the message "null".
 */
public fun assertCondition(condition: Boolean, lazyMessage: (() -> Any?)?): Unit {
    // Evaluates lazyMessage only when the assertion actually fails.
    if (XYNetworkToolkit.enabled && !condition) {
        throw AssertionError(lazyMessage?.invoke().toString())
    }
}

/**
 * Returns an empty object on any failure. This includes malformed text and valid JSON that is not
 * an object, such as "[1]", where asJsonObject throws.
 */
internal fun JsonParser.parseJsonObject(json: String): JsonObject {
    return try {
        parse(json).asJsonObject
    } catch (e: Exception) {
        JsonObject()
    }
}

/**
 * Gives -1 if the call throws; TrafficStats also returns -1 itself when the platform does not
 * support it.
 */
internal fun getTotalRxBytes(): Long {
    return try {
        TrafficStats.getTotalRxBytes()
    } catch (e: Exception) {
        -1
    }
}

/**
 * Gives null when the request has no tag of trackerClass or the tag is another type.
 */
internal fun Call.getTracker(): SkynetXhsNetOkhttpTracker? {
    return try {
        request().tag(XYNetworkToolkit.trackerClass) as? SkynetXhsNetOkhttpTracker
    } catch (e: Exception) {
        null
    }
}
