/*
 * Defines the logout message, a BaseSendMessage with no fields of its own. CREATOR rebuilds it
 * through the parcel constructor, which reads back only what super.writeToParcel wrote. Every
 * override first hands the call to PatchProxy and skips its own body when the proxy reports that
 * it handled it.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 登出消息
 *
 */
open class LogoutMessage : BaseSendMessage {
    /**
     * Fixes the type to Logout and the name to "logout". It adds no fields, so its parcel layout
     * is exactly the base fields' layout.
     */
    constructor() : super(
            BaseSendMessage.MessageType.Logout.type,
            "logout"
    )

    companion object CREATOR : Parcelable.Creator<LogoutMessage> {
        override fun createFromParcel(parcel: Parcel): LogoutMessage {
            val patchEvent: PatchProxyResult = PatchProxy.proxy1Para(parcel, this, LogoutMessage.CREATOR::class.java, 43418)
            if(patchEvent.isSupported){
                return patchEvent.result as LogoutMessage
            }
            return LogoutMessage(parcel)
        }

        override fun newArray(size: Int): Array<LogoutMessage?> {
            val patchEvent: PatchProxyResult = PatchProxy.proxy1Para(size, this, LogoutMessage.CREATOR::class.java, 43421)
            if(patchEvent.isSupported){
                return patchEvent.result as Array<LogoutMessage?>
            }
            // Without a proxy result, returns an array of size null slots, as Parcelable.Creator
            // expects.
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        val patchEvent: PatchProxyResult = PatchProxy.proxy0Para(this, LogoutMessage::class.java, 43432)
        return if(patchEvent.isSupported){
            patchEvent.result as Int
        }else 0
    }

    /**
     * Writes only base fields; adding a field here needs a matching read after super.read in the
     * parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val patchEvent = PatchProxy.proxyVoid2Para(parcel, flags, this, LogoutMessage::class.java, 43431)
        if(patchEvent){
            return
        }
        super.writeToParcel(parcel, flags)
    }

    /**
     * this() sets type and name first, then super.read consumes the base fields in the order
     * writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        super.read(parcel)
    }
}
