/*
 * Holds two nullable strings, throwableName and stackTraceStr, which Gson maps to JSON keys of the
 * same names and Android can pass through a Parcel. The Parcel constructor reads them in the order
 * writeToParcel writes them, so changing one order alone swaps the fields.
 */
package com.lorvodex.v8runtime.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RemoteErrorMsg(
  @SerializedName("throwableName")
  private val throwableName: String? = null,

  @SerializedName("stackTraceStr")
  private val stackTraceStr: String? = null
) : Parcelable {

  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(throwableName)
    parcel.writeString(stackTraceStr)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Naming the companion CREATOR exposes the static field that Parcelable lookup requires.
   */
  companion object CREATOR : Parcelable.Creator<RemoteErrorMsg> {
    override fun createFromParcel(parcel: Parcel): RemoteErrorMsg {
      return RemoteErrorMsg(parcel)
    }

    override fun newArray(size: Int): Array<RemoteErrorMsg?> {
      return arrayOfNulls(size)
    }
  }
}
