/*
 * Defines the login message: a BaseSendMessage preset to the Login type and the name "login", plus
 * an optional LoginInfo. Its parcel form is the base fields followed by loginInfo. writeToParcel
 * writes that form, and the parcel constructor, reached through CREATOR.createFromParcel, reads it
 * back in the same order. Each override first asks PatchProxy; if the proxy handles the call, its
 * result is returned and the normal body is skipped.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable

import com.lorvodex.longlink.LoginInfo
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 登录消息
 */
open class LoginMessage : BaseSendMessage {
    constructor() : super(
        BaseSendMessage.MessageType.Login.type,
        "login"
    )


    /**
     * Nullable; a null loginInfo is written as a null parcelable and reads back as null.
     */
    var loginInfo: LoginInfo? = null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (PatchProxy.proxyVoid2Para(
                parcel,
                flags,
                this,
                LoginMessage::class.java,
                43397
            )
        ) {
            return
        }
        super.writeToParcel(parcel, flags)
        // Written after the base fields, so the parcel constructor must read it only after
        // super.read has consumed them.
        parcel.writeParcelable(loginInfo, 0)
    }

    companion object CREATOR : Parcelable.Creator<LoginMessage> {
        override fun createFromParcel(parcel: Parcel): LoginMessage {
            val patchEvent: PatchProxyResult =
                PatchProxy.proxy1Para(
                    parcel,
                    this,
                    LoginMessage.CREATOR::class.java,
                    43393
                )
            if (patchEvent.isSupported) {
                return patchEvent.result as LoginMessage
            }
            return LoginMessage(parcel)
        }

        override fun newArray(size: Int): Array<LoginMessage?> {
            val patchEvent: PatchProxyResult =
                PatchProxy.proxy1Para(
                    size,
                    this,
                    LoginMessage.CREATOR::class.java,
                    43394
                )
            if (patchEvent.isSupported) {
                return patchEvent.result as Array<LoginMessage?>
            }
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        val patchEvent: PatchProxyResult =
            PatchProxy.proxy0Para(
                this,
                LoginMessage::class.java,
                43398
            )
        return if (patchEvent.isSupported) {
            patchEvent.result as Int
        } else 0
    }

    /**
     * Runs this() first so type and name are set, then super.read fills the base fields and
     * loginInfo is read last, mirroring writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        super.read(parcel)
        loginInfo = parcel.readParcelable(LoginInfo.CREATOR::class.java.classLoader)
    }
}
