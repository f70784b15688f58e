/*
 * Payload formats, each paired with a short string alias.
 */
package com.lorvodex.smarttracking.core

enum class TrackerDataType(val alias: String) {
    PB("pb"),

    BYTES("bytes"),

    BYTES_HYBRID("bytesHybrid")

}
