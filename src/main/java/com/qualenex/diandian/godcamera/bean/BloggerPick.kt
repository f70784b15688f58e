/*
 * Describes one template entry parsed by Gson, with a nested AuthorInfo and three var fields
 * without SerializedName that can be set after parsing.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson gets a no-arg constructor and missing keys leave empty
 * strings or null.
 */
data class BloggerPick(
    @SerializedName("template_id")
    val templateId: String = "",
    @SerializedName("file_url")
    val fileUrl: String = "",
    @SerializedName("author")
    val author: AuthorInfo? = null,
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("prompt")
    val prompt: String = "",
    var localFilePath: String = "",
    var sugType: String = "",
    var content: String = ""
)
