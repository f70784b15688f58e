/*
 * Holds a file check result: md5, a name read from JSON "filename", and an existence flag.
 */
package com.lorvodex.uploader.api.internal

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CheckVideoFileResult(
    val md5: String,
    @SerializedName("filename")
    val fileName: String,
    val exists: Boolean
)
