/*
 * Describes a file by type, id and URL as Gson-mapped JSON that can also be passed as a
 * Parcelable.
 */
package com.qualenex.diandian.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Keep
@Parcelize
data class FileData(
    @SerializedName("type") val type: Int = 1,
    @SerializedName("id") val id: String,
    @SerializedName("url") val url: String,
    @SerializedName("ext_property") var extProperty: Map<String, @RawValue Any> = emptyMap(),

    val localFilePath: String? = null
) : Parcelable
