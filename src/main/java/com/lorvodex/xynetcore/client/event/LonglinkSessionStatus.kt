package com.lorvodex.xynetcore.client.event

/**
 * Long-link session states, by the codes that LonglinkSessiontStatusEvent.fromCode maps (-5..-1).
 */
enum class LonglinkSessionStatus(val code: Int) {

    EEND(-5),
    ELOGGINGOUT(-4),
    ELOGGEDIN(-3),
    ELOGGING(-2),
    EIDLE(-1)

}
