/*
 * Splits a string into runs of consecutive characters of the same TimePartType and builds a
 * TimePartArray of them together with the source string.
 */
package com.lorvodex.android.xycanvas.utils

fun String.convertToTimePartArray(): TimePartArray {
    val partMap = mutableListOf<TimePart>()
    val stringBuilder = StringBuilder()
    var lastType = TimePartType.TEXT

    for (t in this.indices){
        val curChar = this[t]
        val curType = TimePartType.ofValue(curChar)
        // A change of type flushes the buffered run as a TimePart of the previous type and starts
        // a new run.
        if (lastType != curType) {
            stringBuilder.takeIf { it.isNotEmpty() }?.let {
                partMap.add(TimePart(lastType, it.toString()))
            }
            stringBuilder.clear()
        }
        stringBuilder.append(curChar)
        lastType = curType
    }

    // isNotBlank, unlike the flush above, drops a final run made only of whitespace.
    stringBuilder.takeIf { it.isNotBlank() }?.let {
        partMap.add(
            TimePart(lastType, it.toString())
        )
    }

    return TimePartArray(this, partMap)
}

/**
 * Takes the cached value only when the cached part has the same type; otherwise elseFun computes
 * it.
 */
internal fun TimePart.tryReadFromCache(cachePart: TimePart?, elseFun: () -> Int): TimePart {
    val part = cachePart.takeIf { it?.type == this.type }
    this.value = part?.value ?: (elseFun.invoke())
    return this
}
