/*
 * Push listener invoked with PushData: a timestamp, push ID and payload text.
 */
package com.lorvodex.xynetcore.client

public fun interface PushCallback {
    public fun onPush(pushData: PushData)

    public data class PushData(
        public val timestamp: Long,
        public val pushId: Long,
        public val payload: String,
    )
}
