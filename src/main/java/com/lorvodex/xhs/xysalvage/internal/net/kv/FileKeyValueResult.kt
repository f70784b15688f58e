/*
 * Gson model of the key-value endpoint's reply; fields absent from the JSON keep these defaults.
 */
package com.lorvodex.xhs.xysalvage.internal.net.kv

import com.google.gson.annotations.SerializedName

data class FileKeyValueResult(
        @SerializedName("status")
        val status: Int = -1,

        @SerializedName("data")
        val data: Long = 0L,

        @SerializedName("msg")
        val msg: String = ""
)
