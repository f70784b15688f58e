/*
 * Parcelable cover image reference holding only its URL, read from JSON key "url".
 */
package com.qualenex.diandian.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Cover(
    @SerializedName("url") val url: String
) : Parcelable
