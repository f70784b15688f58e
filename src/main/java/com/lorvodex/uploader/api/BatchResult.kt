/*
 * Holds the outcome of one upload in a batch. Only path has no default, so every construction must
 * pass it; scene, region and bucket default to UNKNOWN.
 */
package com.lorvodex.uploader.api

data class BatchResult(
    var fileId: String? = "",
    var fileBytes: ByteArray? = null,
    var path: String?,
    var uploadSource: String? = CloudType.QCLOUD.name,
    var bizCode: Int = -1,
    var scene: String = UNKNOWN,
    var cloutId: Long = -1,
    var region: String = UNKNOWN,
    var bucket: String = UNKNOWN,
    var previewUrl: String = "",
    var staticUrl: String = "",
    var videoId: String = "",
    var cloudCode: Int = CloudType.QCLOUD.ordinal,
    var accessUrl: String = "",
    var originFileId: String = ""
) {
    companion object {
        const val UNKNOWN = "unknown"
    }
}
