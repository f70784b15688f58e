/*
 * Holds the login fields for a connection and makes them Parcelable. The four string fields travel
 * through a Parcel in one fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor. geographicCode is not written to the parcel, so a rebuilt instance has "CN". Each
 * overridden method first offers its call to PatchProxy and returns the proxy's result if it
 * handled the call.
 */
package com.lorvodex.longlink

import android.os.Parcel
import android.os.Parcelable
import com.lorvodex.robust.PatchProxy

/**
 *
 * 连接的登录信息
 *
 */
class LoginInfo() : Parcelable {

    /**
     * All four strings start empty and stay non-null, because the Parcel constructor maps a null
     * read to "".
     */
    var uid = "" // 用户ID
    var sid = "" // 票据
    var authType = "" // 票据类型
    var domain = ""

    /**
     * 国家或地区码
     */
    var geographicCode = "CN"

    /**
     * Reads uid, sid, authType and domain in exactly the order writeToParcel writes them. Changing
     * one order without the other silently swaps values, for example a sid ending up in uid.
     */
    constructor(parcel: Parcel) : this() {
        uid = parcel.readString() ?: ""
        sid = parcel.readString() ?: ""
        authType = parcel.readString() ?: ""
        domain = parcel.readString() ?: ""
    }

    @Override
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // If PatchProxy reports that it handled the call, nothing is written.
        if (PatchProxy.proxyVoid2Para(parcel, flags, this, LoginInfo::class.java, 42211)) {
            return
        }
        parcel.writeString(uid)
        parcel.writeString(sid)
        parcel.writeString(authType)
        parcel.writeString(domain)
    }

    override fun describeContents(): Int {
        val patchProxyResult = PatchProxy.proxy0Para(this, LoginInfo::class.java, 42212)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Int
        } else {
            // Zero means the parcel carries no special objects such as file descriptors.
            0
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable needs to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<LoginInfo> {
        override fun createFromParcel(parcel: Parcel): LoginInfo {
            val patchProxyResult =
                PatchProxy.proxy1Para(parcel, this, CREATOR::class.java, 42204)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as LoginInfo
            }
            return LoginInfo(parcel)
        }

        override fun newArray(size: Int): Array<LoginInfo?> {
            val patchProxyResult =
                PatchProxy.proxy1Para(size, this, CREATOR::class.java, 42205)
            if (patchProxyResult.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return patchProxyResult.result as Array<LoginInfo?>
            }
            // The array holds size slots, all null, for the framework to fill.
            return arrayOfNulls(size)
        }
    }

}
