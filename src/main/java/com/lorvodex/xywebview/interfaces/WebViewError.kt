/*
 * Gson-serializable error record whose fields keep fixed JSON names; errorCode is -1 when not set.
 */
package com.lorvodex.xywebview.interfaces

import com.google.gson.annotations.SerializedName

class WebViewError(
        @SerializedName("url")
        val url: String = "",
        @SerializedName("errorMessage")
        val errorMessage: String = "",
        @SerializedName("errorCode")
        var errorCode: Int = -1,
        @SerializedName("type")
        var type:String = ""
)
