package com.lorvodex.longlink.callback

import com.lorvodex.longlink.message.RoomStatusMessage

/**
 * Told when a room that the client joined changes.
 */
interface RoomStatusListener {

    fun onRoomStatusChange(message: RoomStatusMessage)
}
