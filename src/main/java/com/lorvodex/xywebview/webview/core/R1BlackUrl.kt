/*
 * Gson-mapped lists of blocked URLs for H5 and MP, read from the H5_URL and MP_URL keys.
 */
package com.lorvodex.xywebview.webview.core

import com.google.gson.annotations.SerializedName

data class R1BlackUrl(
        @SerializedName("H5_URL")
        val h5BlackUrl: List<String> = emptyList(),
        @SerializedName("MP_URL")
        val mpBlackUrl: List<String> = emptyList()
)
