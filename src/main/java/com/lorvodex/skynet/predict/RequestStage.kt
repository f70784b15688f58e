/*
 * Lists request lifecycle stages in order, each with an Int stage code from 1 to 18.
 */
package com.lorvodex.skynet.predict

enum class RequestStage(
    val stage: Int
) {
    CallStart(1),
    InterceptorStart(2),
    DnsStart(3),
    DnsEnd(4),
    ConnectStart(5),
    ConnectEnd(6),
    SendStart(7),
    SendEnd(9),
    ServerStart(10),
    ServerEnd(11),
    ResponseHeaderStart(12),
    ResponseHeaderEnd(13),
    ResponseBodyStart(14),
    ResponseBodyEnd(15),
    InterceptorEnd(16),
    CallEnd(17),
    Unknown(18);

    companion object {
        /**
         * associateBy keys each constant by its stage; if two constants shared a code, the one
         * declared later would win.
         */
        private val map = RequestStage.values().associateBy(RequestStage::stage)
    }
}
