package com.lorvodex.download.downloaderv2.log

/**
 * @Description 统计配置
 */
data class DownloadTrackConfig(
    val samplingEnable: Boolean = false,
    var samplingBucket: Int = 0,//采样整数
    val maxBucketCount: Int = 10_000,//采样基数
    val seed: Int = 1932433,
)
