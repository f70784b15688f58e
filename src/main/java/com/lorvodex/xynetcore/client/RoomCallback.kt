/*
 * Receives a raw room message body, which may be null.
 */
package com.lorvodex.xynetcore.client

public interface RoomCallback {
    public fun onRoomMessage(buf: ByteArray?)
}
