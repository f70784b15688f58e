/*
 * Gson-mapped share record: channel and type strings, a string map that starts empty, and an
 * optional keyMap that defaults to null.
 */
package com.lorvodex.entities.share

import com.google.gson.annotations.SerializedName

data class ShareDownGradeInfoObj(@SerializedName("shareChannel") var shareChannel: String, @SerializedName("shareType") var shareType: String, @SerializedName("shareInfoData") val shareInfoData: MutableMap<String, String> = HashMap(), @SerializedName("keyMap") val keyMap: HashMap<String, String>? = null)
