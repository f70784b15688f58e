/*
 * Holds share settings read from JSON by Gson and passed between Android components as a
 * Parcelable. Each field has a default, so Kotlin adds a no-argument constructor and keys absent
 * from the JSON keep those defaults.
 */
package com.lorvodex.entities.share.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes the parcel from the constructor properties. In the generated equals and
 * hashCode, longPressMenuIds is compared by array reference, not by its contents.
 */
@Parcelize
data class DslShareBean(
    val dslType: String = "",
    val coverImage: String = "",
    val frontChain: String = "",
    val templateName: String = "",
    @SerializedName("searchPrefixContent")
    val searchPrefix: String = "",
    @SerializedName("searchContent")
    val searchContent: String = "",
    @SerializedName("clickReferenceMessageDeeplink")
    val referenceDeeplink: String = "",
    val contentId: String = "",
    val defaultTitle: String = "",
    val defaultSubTitle: String = "",
    val defaultImage: String = "",
    val defaultDeeplink: String = "",
    val longPressMenuIds: Array<Int> = emptyArray(),
    val bizInfo: String = "",
    val customDefaultAndroidBundle: String = "",
    val customDefaultTemplateName: String = "",
    val customDefaultiOSBundle: String = "",
    val fullScreen: Boolean = false,
    val isVersionable: Boolean = false,
    val shareExtraInfo: String = "",
    val showToast: Boolean = true
) : Parcelable
