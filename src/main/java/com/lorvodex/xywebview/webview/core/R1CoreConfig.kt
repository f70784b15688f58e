/*
 * Maps a JSON object with upper-case keys onto a mutable Kotlin data class through Gson's
 * SerializedName, so JSON keys and property names can differ. Every property has a default, so a
 * key missing from the JSON keeps its default. Sizes, free space and versions are held as strings,
 * not numbers.
 */
package com.lorvodex.xywebview.webview.core

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson uses before filling only the fields present in the JSON.
 */
@RedJsonType
data class R1CoreConfig(

    @SerializedName("WHITE_PACKAGES")
    var packages: List<String> = emptyList(),

    @SerializedName("DOWNLOAD_FAILED_MAX_RETRY_TIMES")
    var downloadMaxTimes: Int = 5,

    @SerializedName("UNZIP_FAILED_MAX_RETRY_TIMES")
    var unzipMaxTimes: Int = 5,

    @SerializedName("CORE_VERSION")
    var coreVersion: String = "",

    @SerializedName("CORE_ENABLE")
    var coreEnable: Boolean = false,

    @SerializedName("DOWNLOAD_64_URL")
    var url64: String = "",

    @SerializedName("DOWNLOAD_32_URL")
    var url32: String = "",

    @SerializedName("DOWNLOAD_MIN_FREE_SPACE")
    var freeSpace: String = "0",

    @SerializedName("PRODUCT_CONTENT_TYPE")
    var contentType: String = "",

    @SerializedName("PKG_64_MD5")
    var md5Pkg64: String = "",

    @SerializedName("PKG_64_SIZE")
    var sizePkg64: String = "",

    @SerializedName("PKG_32_MD5")
    var md5Pkg32: String = "",

    @SerializedName("PKG_32_SIZE")
    var sizePkg32: String = "",

    @SerializedName("ANDROID_MIN_SDK")
    var androidMinSDK: Int = 0,

    @SerializedName("ANDROID_MAX_SDK")
    var androidMaxSDK: Int = 0,

    @SerializedName("DOWNLOAD_PROBABILITY")
    var downloadProbability: Int = 0,

    @SerializedName("MIN_CORE_VERSION")
    var minCoreVersion: String = "",

    @SerializedName("R1_SETTINGS")
    var r1Settings: MutableMap<String, Any> = mutableMapOf()

) {

    /**
     * Unlike the generated data-class form, string fields are wrapped in single quotes, so an
     * empty coreVersion prints as coreVersion='' rather than coreVersion=.
     */
    override fun toString(): String {
        return "R1CoreConfig(packages=$packages, downloadMaxTimes=$downloadMaxTimes, unzipMaxTimes=$unzipMaxTimes, " +
            "coreVersion='$coreVersion', coreEnable=$coreEnable, url64='$url64', url32='$url32', " +
            "freeSpace='$freeSpace', contentType='$contentType', md5Pkg64='$md5Pkg64', sizePkg64='$sizePkg64', " +
            "md5Pkg32='$md5Pkg32', sizePkg32='$sizePkg32', androidMinSDK=$androidMinSDK, " +
            "androidMaxSDK=$androidMaxSDK, downloadProbability=$downloadProbability, " +
            "minCoreVersion='$minCoreVersion', r1Settings=$r1Settings)"
    }
}
