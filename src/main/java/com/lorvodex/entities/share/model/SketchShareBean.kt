/*
 * Carries a sketch's share details across Android Parcel boundaries. writeToParcel writes the nine
 * constructor strings in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.lorvodex.entities.share.model

import android.os.Parcel
import android.os.Parcelable

class SketchShareBean(val sketchId: String?,
                      val sketchTitle: String?,
                      val sketchUserId: String?,
                      val sketchWebUrl: String?,
                      val sketchRouterUrl: String?,
                      val sketchImageUrl: String?,
                      val sketchUserName: String?,
                      val sketchAvatarUrl: String?,
                      val sketchDescription: String?) : Parcelable {
  /**
   * This is not written to the parcel, so a bean rebuilt from a Parcel has it reset to null.
   */
  var sketchSharePageSource: String? = null

  /**
   * A null parcel yields a bean with every field null. The read order must match writeToParcel.
   */
  constructor(parcel: Parcel?) : this(
    parcel?.readString(),
    parcel?.readString(),
    parcel?.readString(),
    parcel?.readString(),
    parcel?.readString(),
    parcel?.readString(),
    parcel?.readString(),
    parcel?.readString(),
    parcel?.readString()) {
  }

  /**
   * Keep this order in step with the reads in the Parcel constructor; reordering shifts every
   * later value into the wrong field.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(sketchId)
    dest.writeString(sketchTitle)
    dest.writeString(sketchUserId)
    dest.writeString(sketchWebUrl)
    dest.writeString(sketchRouterUrl)
    dest.writeString(sketchImageUrl)
    dest.writeString(sketchUserName)
    dest.writeString(sketchAvatarUrl)
    dest.writeString(sketchDescription)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<SketchShareBean> {
    override fun createFromParcel(parcel: Parcel?): SketchShareBean {
      return SketchShareBean(parcel)
    }

    override fun newArray(size: Int): Array<SketchShareBean?> {
      return arrayOfNulls(size)
    }
  }
}
