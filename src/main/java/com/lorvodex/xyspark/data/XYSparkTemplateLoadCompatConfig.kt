/*
 * Maps JSON keys to a template-loading config: a list of allowed template names, or a flag
 * allowing all; a default instance is turned into JSON once for getDefaultConfig.
 */
package com.lorvodex.xyspark.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.xyspark.utils.XYSparkGsonProvider

@Keep
data class XYSparkTemplateLoadCompatConfig(
    @SerializedName("allow_templates")
    val allowTemplates: List<String> = listOf("spark_js_handler_without_view"),
    @SerializedName("all_allow")
    val allAllow: Boolean = false,
) {
    companion object {
        /**
         * Built once when the companion initializes, so every getDefaultConfig call returns this
         * same string.
         */
        private val DEFAULT_CONFIG =
            XYSparkGsonProvider.getGson().toJson(XYSparkTemplateLoadCompatConfig())

        fun getDefaultConfig() = DEFAULT_CONFIG
    }
}
