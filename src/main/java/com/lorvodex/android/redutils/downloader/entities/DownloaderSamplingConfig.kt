/*
 * Gson-mapped sampling settings. The no-arg constructor keeps these defaults for any keys missing
 * from the JSON.
 */
package com.lorvodex.android.redutils.downloader.entities

import com.google.gson.annotations.SerializedName

class DownloaderSamplingConfig {
    @SerializedName("maxBucketCount")
    var maxBucketCount = 10_000

    @SerializedName("seed")
    var seed = 1932433

    @SerializedName("enable")
    var enable = false

    @SerializedName("samplingBucket")
    var samplingBucket = 0
}
