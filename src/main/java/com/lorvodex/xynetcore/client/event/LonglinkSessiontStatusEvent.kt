/*
 * Wraps a session state in an event and maps negative integer codes to states.
 */
package com.lorvodex.xynetcore.client.event

class LonglinkSessiontStatusEvent(@JvmField val sessionStatus: LonglinkSessionStatus) : LonglinkEvent() {

    companion object {
        fun fromCode(statusCode: Int): LonglinkSessionStatus {
            // Codes -5 to -2 each pick a state; -1 and every unmatched code, such as 0 or 7, give
            // EIDLE.
            return when (statusCode) {
                -5 -> LonglinkSessionStatus.EEND
                -4 -> LonglinkSessionStatus.ELOGGINGOUT
                -3 -> LonglinkSessionStatus.ELOGGEDIN
                -2 -> LonglinkSessionStatus.ELOGGING
                -1 -> LonglinkSessionStatus.EIDLE
                else -> LonglinkSessionStatus.EIDLE
            }
        }
    }

}
