/*
 * Describes one downloadable React bundle; the JSON keys source and md5 fill downloadLink and
 * hashValue, and originResourceName is the only constructor parameter without a default.
 */
package com.lorvodex.xhsreactnative.entities

import com.google.gson.annotations.SerializedName

class ReactBundle(
        var resourceType: String = "unknow",//资源类型
        @SerializedName("source")
        val downloadLink: String = "",//下载链接
        @SerializedName("md5")
        val hashValue: String = "",
        var version: String = "",//版本
        val updateWhen: String = UPDATE_TIME_WIFI,
        var originResourceName:String,
        val force: Boolean = false,
        val buildType: String = "metro",
        var branchName: String? = null,
        var is7z:Boolean? = false,
        var isBuildIn:Boolean? = false,
        var isDynamic:Boolean? = false, //当前是否是在使用动态更新的资源
        val patchInfo:ReactBundlePatchInfo? = null
) {
    companion object{
        /**
         * Named updateWhen values; UPDATE_TIME_WIFI is the constructor default.
         */
        const val UPDATE_TIME_ALWAYS = "always"
        const val UPDATE_TIME_WIFI = "wifi"
    }
}
