/*
 * Holds network detection settings that can be built directly with defaults or restored from a
 * Parcel. The parcel constructor first applies the defaults through the primary constructor and
 * then overwrites all six fields in the order writeToParcel writes them.
 */
package com.lorvodex.xynetcore.common

import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults give a disabled config with zero interval and timeouts and null hosts.
 */
class NetworkDetectConfig(
    @JvmField var enabled: Boolean = false,

    @JvmField var minInterval: Long = 0,

    @JvmField var dnsCheckingHost: String? = null,

    @JvmField var dnsCheckingTimeout: Long = 0,

    @JvmField var pingCheckingHost: String? = null,

    @JvmField var pingCheckingTimeout: Long = 0
) : Parcelable {

    constructor(`in`: Parcel) : this() {
        // A byte of 0 reads as false and any other byte as true.
        enabled = `in`.readByte().toInt() != 0
        minInterval = `in`.readLong()
        dnsCheckingHost = `in`.readString()
        dnsCheckingTimeout = `in`.readLong()
        pingCheckingHost = `in`.readString()
        pingCheckingTimeout = `in`.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte((if (enabled) 1 else 0).toByte())
        dest.writeLong(minInterval)
        dest.writeString(dnsCheckingHost)
        dest.writeLong(dnsCheckingTimeout)
        dest.writeString(pingCheckingHost)
        dest.writeLong(pingCheckingTimeout)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkDetectConfig> = object : Parcelable.Creator<NetworkDetectConfig> {
            override fun createFromParcel(`in`: Parcel): NetworkDetectConfig? {
                return NetworkDetectConfig(`in`)
            }

            override fun newArray(size: Int): Array<NetworkDetectConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
