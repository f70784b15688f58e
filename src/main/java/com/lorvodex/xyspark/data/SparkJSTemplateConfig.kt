/*
 * Gson-mapped description of a JS template that is converted into the template info type used
 * elsewhere.
 */
package com.lorvodex.xyspark.data

import com.google.gson.annotations.SerializedName

data class SparkJSTemplateConfig(
    @SerializedName("name") val name: String,
    @SerializedName("version") val version: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("md5") val md5: String?,
) {
    /**
     * Null fields become empty strings, and name passes through unchanged.
     */
    fun toTemplateInfo(): XYSparkTemplateInfo {
        return XYSparkTemplateInfo(
            name = name,
            version = version ?: "",
            url = url ?: "",
            md5 = md5 ?: ""
        )
    }
}
