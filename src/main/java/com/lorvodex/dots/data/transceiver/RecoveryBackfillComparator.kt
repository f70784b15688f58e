/*
 * Orders recovery messages by ascending index through compareValues, so messages with equal
 * indexes compare as 0.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.recovery.DotsCelestialMessage
import java.util.Comparator

internal class RecoveryBackfillComparator<T> : Comparator<DotsCelestialMessage> {
    override fun compare(a: DotsCelestialMessage, b: DotsCelestialMessage): Int {
        return compareValues(a.index, b.index)
    }
}
