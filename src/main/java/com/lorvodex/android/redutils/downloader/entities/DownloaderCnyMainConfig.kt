/*
 * Holds one Gson-mapped flag read from key cny_enable, false by default.
 */
package com.lorvodex.android.redutils.downloader.entities

import com.google.gson.annotations.SerializedName

class DownloaderCnyMainConfig {
    @SerializedName("cny_enable")
    var cnyEnable = false
}
