/*
 * Asks to join or leave a room by sending a join-type base message whose command string follows
 * isJoin.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable

class JoinOrLeaveMessage() : BaseSendMessage(BaseSendMessage.MessageType.Join.type, "join") {

    var roomId: String = ""
    var roomType: String = ""
    internal var isJoin: Boolean = true

    /**
     * Reads the base fields without a leading type int, which matches the superclass writer for
     * subclasses. It then reads the room id, room type and join flag, and null strings become
     * empty.
     */
    constructor(parcel: Parcel) : this() {
        read(parcel)
        roomId = parcel.readString() ?: ""
        roomType = parcel.readString() ?: ""
        isJoin = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(roomId)
        parcel.writeString(roomType)
        parcel.writeInt(if (isJoin) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JoinOrLeaveMessage> {
        override fun createFromParcel(parcel: Parcel): JoinOrLeaveMessage {
            return JoinOrLeaveMessage(parcel)
        }

        override fun newArray(size: Int): Array<JoinOrLeaveMessage?> {
            return arrayOfNulls(size)
        }
    }

    override val cmd: String
        get() {
            // The cmdName passed to the base is not used here, and false gives leave.
            return if (isJoin) "join" else "leave"
        }

}
