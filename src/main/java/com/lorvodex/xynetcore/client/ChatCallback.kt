/*
 * Receives a raw chat message body, which may be null.
 */
package com.lorvodex.xynetcore.client

public interface ChatCallback {
    public fun onChatMessage(buf: ByteArray?)
}
