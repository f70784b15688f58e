/*
 * Holds two operation string constants and a parcelable Operate record describing one share
 * action's link, image, labels, options and disabled state.
 */
package com.lorvodex.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

object ShareInfoDetail {
    const val OPERATE_GENERATE_NOTE = "generate_note"
    const val OPERATE_GENERATE_IMAGE = "generate_image"

    /**
     * Parcelize generates the parcel code from the constructor properties, so each var below
     * travels across a parcel.
     */
    @Parcelize
    data class Operate(
        var type: String = "",
        var link: String = "",
        var labelImageUrl: String = "",
        var tag: String = "",
        var name: String = "",
        var options: MutableList<String> = arrayListOf(),
        var disable: Boolean = false,
        var disableToast: String = ""
    ) : Parcelable

}
