/*
 * Result of a send: server code, message, trace id and payload bytes.
 */
package com.lorvodex.xynetcore.client.task

class CommonSendResponse constructor(
    val serverCode: Int,
    val msg: String,
    val traceId: String,
    val payload: ByteArray) {
}
