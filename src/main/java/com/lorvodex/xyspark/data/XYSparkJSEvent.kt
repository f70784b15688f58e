/*
 * Message sent toward a JS template, carrying a type, a payload and the template's name and
 * version.
 */
package com.lorvodex.xyspark.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * JS事件，toString()序列化为JSON字符串
 */
@Keep
data class XYSparkJSEvent(
    @SerializedName("msgType")
    val msgType: String = "",
    @SerializedName("data")
    val data: Any? = null,
    @SerializedName("templateName")
    val templateName: String = "",
    @SerializedName("templateVersion")
    val templateVersion: String = "",
) {
    override fun toString(): String {
        // Builds the JSON with org.json, so data is wrapped by JSONObject's own rules and Gson's
        // SerializedName names play no part.
        return JSONObject(
            mapOf(
                "msgType" to msgType,
                "data" to data,
                "templateName" to templateName,
                "templateVersion" to templateVersion
            ) as Map<*, *>
        ).toString()
    }
}
