/*
 * Gson wrapper that exposes only the payload under the JSON key data.
 */
package com.lorvodex.rn.bridge.bridgedetect

import com.google.gson.annotations.SerializedName

class ApiBaseResponse<T> {

    @SerializedName("data")
    val data: T? = null
}
