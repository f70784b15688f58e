/*
 * Names the integer signal codes as singletons, each carrying its number in value.
 */
package com.qualenex.diandian.model

/**
 * Codes skip 3 to 6. Start and end markers take consecutive numbers, for example CotStart 7 and
 * CotEnd 8.
 */
sealed class SignalType(val value: Int) {
    object FinishAnswer : SignalType(2)
    object CotStart : SignalType(7)
    object CotEnd : SignalType(8)
    object ObsStart : SignalType(9)
    object ObsEnd : SignalType(10)
    object FileParsingStart : SignalType(11)
    object FileParsingEnd : SignalType(12)
}
