package com.lorvodex.netdiagnose.v2.entities

/**
 * Kind of one ping output line: a reply, a "Time to live exceeded" answer from a hop on the way,
 * or any other line.
 */
enum class TYPE {
    ACCEPT,
    EXCEEDED,
    OTHER
}
