package com.lorvodex.longlink.client

import android.os.Parcel
import android.os.Parcelable
import com.lorvodex.longlink.LoginInfo

/**
 * What the client tells the long link about itself: how messages are serialised and, when the app
 * logs in on its own ([customAuth]), the account to use.
 */
class ClientInfo() : Parcelable {

    var serializeType: String = "protobuf"

    var loginInfo: LoginInfo? = null

    var customAuth: Boolean = false

    constructor(parcel: Parcel) : this() {
        serializeType = parcel.readString() ?: "protobuf"
        loginInfo = parcel.readParcelable(LoginInfo::class.java.classLoader)
        customAuth = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serializeType)
        parcel.writeParcelable(loginInfo, flags)
        parcel.writeInt(if (customAuth) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClientInfo> {
        override fun createFromParcel(parcel: Parcel): ClientInfo {
            return ClientInfo(parcel)
        }

        override fun newArray(size: Int): Array<ClientInfo?> {
            return arrayOfNulls(size)
        }
    }
}
