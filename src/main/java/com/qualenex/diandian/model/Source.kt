/*
 * Gson-mapped, parcelable details of where a chat reference comes from, nested in
 * ChatReferenceContent.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * When built in Kotlin, from and title default to empty strings and are never null; every other
 * field may be null.
 */
@Keep
@Parcelize
data class Source(
    @SerializedName("author")
    val author: Author? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("from")
    val from: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("noteId")
    val noteId: String? = null,
    @SerializedName("rnDeepLink")
    val rnDeepLink: String? = null
) : Parcelable
