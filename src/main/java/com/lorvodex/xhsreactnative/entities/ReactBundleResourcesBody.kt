/*
 * Mutable body pairing a resources JsonObject with empty-string deviceId, platform, sid and
 * versionName fields.
 */
package com.lorvodex.xhsreactnative.entities

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class ReactBundleResourcesBody {
    /**
     * Reading before assignment throws UninitializedPropertyAccessException.
     */
    @SerializedName("resources")
    lateinit var resources : JsonObject
    @SerializedName("deviceId")
    var deviceId = ""
    @SerializedName("platform")
    var platform = ""
    @SerializedName("sid")
    var sid = ""
    @SerializedName("versionName")
    var versionName = ""
}
