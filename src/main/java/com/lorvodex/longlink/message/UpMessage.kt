/*
 * Sends a byte-array body, together with a type, a service id and string extras, through a Parcel
 * as an "up_send" message. The parcel constructor reads base data through read, then type,
 * serviceId, body and extraInfo. This is the same order in which writeToParcel writes them after
 * the base class, so a new field must go in the same place on both sides.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable

import java.util.HashMap

/**
 *  用户上报数据逻辑
 *
 *  其中 body 为 byteArray 的上报数据
 */
class UpMessage : BaseSendMessage {
    var body: ByteArray? = ByteArray(0)
    var type: String? = ""
    var serviceId: String? = ""
    var extraInfo = hashMapOf<String, String>()

    constructor() : super(BaseSendMessage.MessageType.Up.type, "up_send")

    constructor(parcel: Parcel) : this() {
        read(parcel)
        type = parcel.readString()
        serviceId = parcel.readString()
        // If a null body was written, this reads back null rather than an empty array.
        body = parcel.createByteArray()
        // A null map from the parcel falls back to an empty HashMap, so extraInfo is never null
        // after reading.
        extraInfo = parcel.readHashMap(HashMap<String, String>().javaClass.classLoader) as HashMap<String, String>? ?: HashMap()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(type)
        parcel.writeString(serviceId)
        parcel.writeByteArray(body)
        parcel.writeMap(extraInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpMessage> {
        override fun createFromParcel(parcel: Parcel): UpMessage {
            return UpMessage(parcel)
        }

        override fun newArray(size: Int): Array<UpMessage?> {
            return arrayOfNulls(size)
        }
    }
}
