/*
 * Mutable single-resource body; every field starts as an empty string and Gson uses the
 * identically named JSON key.
 */
package com.lorvodex.xhsreactnative.entities

import com.google.gson.annotations.SerializedName

class ReactBundleResourceBody {
    @SerializedName("resource")
    var resource = ""
    @SerializedName("deviceId")
    var deviceId = ""
    @SerializedName("platform")
    var platform = ""
    @SerializedName("sid")
    var sid = ""
    @SerializedName("versionName")
    var versionName = ""
}
