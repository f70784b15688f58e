/*
 * Mutable Parcelable record of a title, description, image and link, typed "extLink" unless set
 * otherwise.
 */
package com.lorvodex.entities.share.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShareLinkToChatBean(
    var title: String = "",
    var desc: String = "",
    var image: String = "",
    var link: String = "",
    var type: String = "extLink"
) : Parcelable
