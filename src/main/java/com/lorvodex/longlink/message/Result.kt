/*
 * Carries a received payload: a byte array body, optional string extras and a RecvMessageProfile.
 * All three are written to and read from a Parcel in the order body, extras, profile. The profile
 * is private and reached through the internal getProfile and setProfile. Like every override here,
 * these accessors first let PatchProxy answer the call and fall back to the field only when it
 * does not.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import java.util.HashMap

open class Result() : Parcelable {
    internal fun getProfile(): RecvMessageProfile {
        val patchEvent: PatchProxyResult = PatchProxy.proxy0Para(this, Result::class.java, 43508)
        if (patchEvent.isSupported) {
            return patchEvent.result as RecvMessageProfile
        }
        return profile
    }

    internal fun setProfile(value: RecvMessageProfile) {
        val patchEvent = PatchProxy.proxyVoid1Para(value, this, Result::class.java, 43512)
        if (patchEvent) {
            return
        }
        profile = value
    }
    /**
     * Defaults to an empty array; null is allowed, and writeByteArray then writes a null marker
     * that createByteArray turns back into null.
     */
    var body: ByteArray? = ByteArray(0)

    /**
     * Starts as a fresh profile, and the parcel constructor insists on a non-null one, so
     * getProfile has a value to return without a proxy result.
     */
    private var profile: RecvMessageProfile = RecvMessageProfile()

    var extraInfo: HashMap<String, String>? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (PatchProxy.proxyVoid2Para(
                parcel,
                flags,
                this,
                Result::class.java,
                43514
            )
        ) {
            return
        }
        parcel.writeByteArray(body)
        parcel.writeMap(extraInfo)
        // Nested with writeParcelable, so the parcel also records the profile's class, which lets
        // readParcelable find RecvMessageProfile.CREATOR on the way back.
        parcel.writeParcelable(profile, 0)
    }

    companion object CREATOR : Parcelable.Creator<Result> {
        override fun createFromParcel(parcel: Parcel): Result {
            val patchEvent: PatchProxyResult =
                PatchProxy.proxy1Para(
                    parcel,
                    this,
                    Result.CREATOR::class.java,
                    43472
                )
            if (patchEvent.isSupported) {
                return patchEvent.result as Result
            }
            return Result(parcel)
        }

        override fun newArray(size: Int): Array<Result?> {
            val patchEvent: PatchProxyResult =
                PatchProxy.proxy1Para(
                    size,
                    this,
                    Result.CREATOR::class.java,
                    43474
                )
            if (patchEvent.isSupported) {
                return patchEvent.result as Array<Result?>
            }
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        val patchEvent: PatchProxyResult =
            PatchProxy.proxy0Para(
                this,
                Result::class.java,
                43515
            )
        return if (patchEvent.isSupported) {
            patchEvent.result as Int
        } else 0
    }

    /**
     * Reads in write order: body, extras, profile. A parcel whose profile slot holds null makes
     * the !! throw NullPointerException.
     */
    constructor(parcel: Parcel) : this() {
        body = parcel.createByteArray()
        extraInfo = parcel.readHashMap(HashMap<String, String>().javaClass.classLoader) as HashMap<String, String>?
        profile = parcel.readParcelable(RecvMessageProfile.CREATOR::class.java.classLoader)!!
    }
}
