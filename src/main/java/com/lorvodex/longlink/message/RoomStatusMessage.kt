/*
 * Describes a change in a room's status, carried as room id, room type and a Status, and moved
 * across a Parcel. The status travels as its numeric value, with -1 standing for null. The parcel
 * constructor turns that number back into a Status through fromInt. CREATOR calls that
 * constructor, and each override gives PatchProxy the first chance to answer.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 房间状态变更消息
 *
 */
class RoomStatusMessage() : Parcelable {
    var roomId: String? = ""
    var roomType: String? = ""
    var status: Status? = Status.UNKNOWN
    /**
     * Assigned only in the parcel constructor, where it keeps the raw number read; neither
     * writeToParcel nor the status setter touches it.
     */
    private var statusVal: Int = Status.UNKNOWN.ordinal

    constructor(parcel: Parcel) : this() {
        roomId = parcel.readString()
        roomType = parcel.readString()
        statusVal = parcel.readInt()
        // Example: a parcel holding 2 gives DISMISS, 0 gives UNKNOWN and -1 gives null.
        status = if (statusVal == -1) null else fromInt(statusVal)
    }

    private fun fromInt(value: Int): Status {
        val patchEvent: PatchProxyResult =
            PatchProxy.proxy1Para(
                value,
                this,
                RoomStatusMessage::class.java,
                43561
            )
        if (patchEvent.isSupported) {
            return patchEvent.result as Status
        }
        // Linear search by value. A number with no matching constant, such as 5, makes first throw
        // NoSuchElementException, so an unknown status from the sender fails the whole read.
        return Status.values().first { it.value == value }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (PatchProxy.proxyVoid2Para(
                parcel,
                flags,
                this,
                RoomStatusMessage::class.java,
                43563
            )
        ) {
            return
        }
        parcel.writeString(roomId)
        parcel.writeString(roomType)
        // Writes Status.value, not the ordinal, because fromInt matches on value; -1 stands for null.
        parcel.writeInt(status?.value ?: -1)
    }

    override fun describeContents(): Int {
        val patchEvent: PatchProxyResult =
            PatchProxy.proxy0Para(
                this,
                RoomStatusMessage::class.java,
                43564
            )
        return if (patchEvent.isSupported) {
            patchEvent.result as Int
        } else 0
    }

    /**
     * value is the number sent over the parcel; keep it unique per constant, because fromInt
     * returns the first match.
     */
    enum class Status(val value: Int) {
        UNKNOWN(0),
        KICK_OUT(1),
        DISMISS(2)
    }

    companion object CREATOR : Parcelable.Creator<RoomStatusMessage> {
        override fun createFromParcel(parcel: Parcel): RoomStatusMessage {
            val patchEvent: PatchProxyResult =
                PatchProxy.proxy1Para(
                    parcel,
                    this,
                    RoomStatusMessage.CREATOR::class.java,
                    43522
                )
            if (patchEvent.isSupported) {
                return patchEvent.result as RoomStatusMessage
            }
            return RoomStatusMessage(parcel)
        }

        override fun newArray(size: Int): Array<RoomStatusMessage?> {
            val patchEvent: PatchProxyResult =
                PatchProxy.proxy1Para(
                    size,
                    this,
                    RoomStatusMessage.CREATOR::class.java,
                    43523
                )
            if (patchEvent.isSupported) {
                return patchEvent.result as Array<RoomStatusMessage?>
            }
            return arrayOfNulls(size)
        }
    }
}
