/*
 * Holds an incoming message as an id, raw body bytes and optional string extras, passed between
 * processes as a Parcelable, with a helper that turns the body into a typed object through Gson.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import java.util.HashMap

public class DownMessage() : Parcelable {

    public var messageId: String? = ""
    /**
     * Defaults to an empty array, though a parcel can still set it to null.
     */
    public var body: ByteArray? = ByteArray(0)

    public var extraInfo: HashMap<String, String>? = null

    /**
     * Reads in the same order writeToParcel writes: id, body bytes, then the extras map. The map
     * cast is unchecked.
     */
    constructor(parcel: Parcel) : this() {
        messageId = parcel.readString()
        body = parcel.createByteArray()
        extraInfo = parcel.readHashMap(HashMap::class.java.classLoader) as HashMap<String, String>?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        parcel.writeByteArray(body)
        parcel.writeMap(extraInfo)
    }

    /** Parses the body (UTF-8 JSON) into the given type. */
    fun <T> getBodyEntity(clazz: Class<T>): T = Gson().fromJson(String(body ?: ByteArray(0), Charsets.UTF_8), clazz)

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DownMessage> {
        override fun createFromParcel(parcel: Parcel): DownMessage {
            return DownMessage(parcel)
        }

        override fun newArray(size: Int): Array<DownMessage?> {
            return arrayOfNulls(size)
        }
    }

}
