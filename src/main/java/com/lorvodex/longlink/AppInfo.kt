/*
 * Carries seven client and session strings plus one flag across a Parcel. The parcel constructor
 * reads fields in the same order that writeToParcel writes them, and CREATOR uses that constructor
 * to rebuild instances. The flag has no setter, so outside this class only a parcel can make it
 * true. Apart from the constructors and the field accessors, each method first asks PatchProxy,
 * and returns that answer when it is supported.
 */
package com.lorvodex.longlink

import android.os.Parcel
import android.os.Parcelable
import com.lorvodex.robust.PatchProxy

class AppInfo() : Parcelable {

  var appId: String = ""

  var appVersion: String = ""

  var channel: String = ""

  var osVersion: String = ""

  var deviceId: String = ""

  var userId: String = ""

  var sessionId: String = ""

  /**
   * Defaults to false. Only the parcel constructor can change it, and isEnabled is the only way to
   * read it.
   */
  private var enabled: Boolean = false

  /**
   * Reads fields in exactly the order that writeToParcel writes them; reordering either side
   * shifts every later field. A null string read back becomes "".
   */
  constructor(parcel: Parcel) : this() {
    appId = parcel.readString() ?: ""
    appVersion = parcel.readString() ?: ""
    channel = parcel.readString() ?: ""
    osVersion = parcel.readString() ?: ""
    deviceId = parcel.readString() ?: ""
    userId = parcel.readString() ?: ""
    sessionId = parcel.readString() ?: ""
    // The flag is stored as an int: 1 means true and any other value means false.
    enabled = parcel.readInt() == 1
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // When PatchProxy reports the call as handled, nothing is written to the parcel.
    if (PatchProxy.proxyVoid2Para(parcel, flags, this, AppInfo::class.java, 42012)) {
      return
    }
    parcel.writeString(appId)
    parcel.writeString(appVersion)
    parcel.writeString(channel)
    parcel.writeString(osVersion)
    parcel.writeString(deviceId)
    parcel.writeString(userId)
    parcel.writeString(sessionId)
    parcel.writeInt(if (enabled) 1 else 0)
  }

  override fun describeContents(): Int {
    val patchResult = PatchProxy.proxy0Para(this, AppInfo::class.java, 42013)
    if(patchResult.isSupported) return patchResult.result as Int
    return 0
  }

  fun isEnabled(): Boolean {
    val patchResult = PatchProxy.proxy0Para(this, AppInfo::class.java, 42010)
    if(patchResult.isSupported) return patchResult.result as Boolean
    return this.enabled
  }

  companion object CREATOR : Parcelable.Creator<AppInfo> {
    override fun createFromParcel(parcel: Parcel): AppInfo {
      val patchResult = PatchProxy.proxy1Para(parcel, this, CREATOR::class.java, 41991)
      if(patchResult.isSupported) return patchResult.result as AppInfo
      return AppInfo(parcel)
    }

    override fun newArray(size: Int): Array<AppInfo?> {
      val patchResult = PatchProxy.proxy1Para(size, this, CREATOR::class.java, 41995)
      if(patchResult.isSupported) return patchResult.result as Array<AppInfo?>
      return arrayOfNulls(size)
    }
  }

}
