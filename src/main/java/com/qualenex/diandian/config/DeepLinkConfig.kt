/*
 * Holds a package-name list read from JSON, defaulting to one entry.
 */
package com.qualenex.diandian.config

import com.google.gson.annotations.SerializedName

data class DeepLinkConfig(
    @SerializedName("white_package_name_list")
    val whitePackageNameList: List<String> = listOf("com.lorvodex.xhs")
)
