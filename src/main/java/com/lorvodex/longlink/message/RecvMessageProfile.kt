/*
 * Holds timing values and string extras for a received message and carries them across a Parcel.
 * writeToParcel writes the two longs and then the map, and the parcel constructor reads them back
 * in that same order, so the two must change together. Result nests one of these inside its own
 * parcel form, and each override here first lets PatchProxy answer the call.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import java.util.HashMap

/**
 * 接收消息Profile信息
 *
 */
open class RecvMessageProfile() : Parcelable {

    /**
     * Both times default to 0, so a fresh profile writes zeros when neither was set.
     */
    var aidlServiceRecvTime:Long = 0
    var aidlServiceSendTime:Long = 0

    /**
     * Starts as an empty map; if set to null, writeMap writes a null marker and the parcel
     * constructor reads null back.
     */
    var extraInfo: HashMap<String, String>? = HashMap()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (PatchProxy.proxyVoid2Para(
                        parcel,
                        flags,
                        this,
                        RecvMessageProfile::class.java,
                        43449
                )
        ) {
            return
        }
        parcel.writeLong(aidlServiceRecvTime)
        parcel.writeLong(aidlServiceSendTime)
        parcel.writeMap(extraInfo)
    }

    companion object CREATOR : Parcelable.Creator<RecvMessageProfile> {
        override fun createFromParcel(parcel: Parcel): RecvMessageProfile {
            val patchEvent: PatchProxyResult =
                    PatchProxy.proxy1Para(
                            parcel,
                            this,
                            RecvMessageProfile.CREATOR::class.java,
                            43435
                    )
            if (patchEvent.isSupported) {
                return patchEvent.result as RecvMessageProfile
            }
            return RecvMessageProfile(parcel)
        }

        override fun newArray(size: Int): Array<RecvMessageProfile?> {
            val patchEvent: PatchProxyResult =
                    PatchProxy.proxy1Para(
                            size,
                            this,
                            RecvMessageProfile.CREATOR::class.java,
                            43436
                    )
            if (patchEvent.isSupported) {
                return patchEvent.result as Array<RecvMessageProfile?>
            }
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        val patchEvent: PatchProxyResult =
                PatchProxy.proxy0Para(
                        this,
                        RecvMessageProfile::class.java,
                        43451
                )
        return if (patchEvent.isSupported) {
            patchEvent.result as Int
        } else 0
    }

    /**
     * Must read in write order: recv time, send time, then the map. readHashMap builds a HashMap
     * that is cast without checking to String keys and values, so entries of other types would
     * fail only where they are used, not here.
     */
    constructor(parcel: Parcel) : this() {
        aidlServiceRecvTime = parcel.readLong()
        aidlServiceSendTime = parcel.readLong()
        extraInfo = parcel.readHashMap(HashMap<String, String>().javaClass.classLoader) as HashMap<String, String>?
    }
}
