/*
 * Sends a list of Tag entries plus an add/remove flag through a Parcel, and picks its command from
 * that flag. The parcel constructor reads in the order writeToParcel writes: base data, then the
 * tag list, then the flag byte.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 *  标签上报数据逻辑
 */
class TagMessage : BaseSendMessage {

    constructor() : super(BaseSendMessage.MessageType.Tag.type, "tag")

    var tags = ArrayList<Tag>()

    internal var isAdd: Boolean = false


    constructor(parcel: Parcel) : this() {
        read(parcel)
        parcel.readTypedList(tags, Tag.CREATOR)
        // The flag is stored as one byte; any nonzero byte reads back as true.
        isAdd = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(tags)
        parcel.writeByte(if (isAdd) 1 else 0.toByte())
    }

    /**
     * For example, isAdd true gives "add_tag", and the default false gives "remove_tag".
     */
    override val cmd: String
        get() = if (isAdd) "add_tag" else "remove_tag"

    companion object CREATOR : Parcelable.Creator<TagMessage> {
        override fun createFromParcel(parcel: Parcel): TagMessage {
            return TagMessage(parcel)
        }

        override fun newArray(size: Int): Array<TagMessage?> {
            return arrayOfNulls(size)
        }
    }
}
