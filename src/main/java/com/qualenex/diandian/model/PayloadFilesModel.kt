/*
 * Parcelable, Gson-mapped file reference.
 */
package com.qualenex.diandian.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * type defaults to 1; url has no SerializedName, so Gson uses its field name.
 */
@Keep
@Parcelize
data class PayloadFilesModel(
    @SerializedName(value = "type")
    val type: Int = 1,
    @SerializedName(value = "id")
    val id: String,
    val url: String
) : Parcelable
