/*
 * Holds two Gson-mapped request flags, both false when their keys are absent.
 */
package com.lorvodex.android.redutils.downloader.entities

import com.google.gson.annotations.SerializedName

class DownloaderResume {
    @SerializedName("v1_request")
    var v1Request = false

    @SerializedName("v2_request")
    var v2Request = false
}
