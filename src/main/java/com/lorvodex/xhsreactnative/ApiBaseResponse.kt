package com.lorvodex.xhsreactnative

import com.google.gson.annotations.SerializedName

/**
 * Holds the response's JSON data field, parsed into T, or null.
 */
class ApiBaseResponse<T>{
    @SerializedName("data")
    val data: T? = null

}
