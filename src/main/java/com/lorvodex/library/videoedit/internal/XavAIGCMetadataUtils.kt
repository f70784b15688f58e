/*
 * Finds AIGC metadata in a track's clips and writes it into an export config. Video clips are read
 * from the file-info metadata map and image clips from EXIF. updateCompileConfigAIGCField runs the
 * track scan, takes the first metadata found, sets both producer and propagator to the service
 * provider id, and stores the JSON in config.aigc.
 */
package com.lorvodex.library.videoedit.internal

import com.lorvodex.library.videoedit.XavEditClip
import com.lorvodex.library.videoedit.XavEditTimeline
import com.lorvodex.library.videoedit.XavEditTrack
import com.lorvodex.library.videoedit.define.XavCompileConfig
import com.lorvodex.library.videoedit.media.XavAVFileInfo
import com.lorvodex.library.videoedit.utils.XavAIGCMetadata
import com.lorvodex.library.videoedit.utils.XavAVFileInfoUtil
import com.lorvodex.library.videoedit.utils.XavImageAIGCMetadataUtils
import com.lorvodex.xhs.log.XHSLog

object XavAIGCMetadataUtils {
    private val TAG = "XavAIGCMetadataUtils"

    fun getAIGCMetadataFromVideoFile(path:String): XavAIGCMetadata? {
        val avInfo = XavAVFileInfoUtil.getAVFileInfoFromFile(path,XavAVFileInfo.AVFileUsageType.IN_Unknown)
        return if (avInfo != null) {
            // A missing metadata map or "AIGC" entry gives null, and so does text that fromJson
            // cannot parse.
            val metadataMap = avInfo.metadataMap?:return null
            metadataMap.get("AIGC")?.let { XavAIGCMetadata.fromJson(it) }
        } else {
            null
        }
    }

    fun tryFindFirstAIGCMetadata(timeline: XavEditTimeline?): XavAIGCMetadata? {
        // A null timeline makes this compare null != false, so both null and invalid timelines
        // return null; after this check timeline is smart-cast to non-null.
        if (timeline?.invalidObject() != false) {
            return null
        }
        return tryFindFirstAIGCMetadata(timeline.mainTrack)
    }

    fun updateCompileConfigAIGCField(config: XavCompileConfig?, mainTrack: XavEditTrack?): XavCompileConfig? {
        // An AIGC value already on the config is kept and is never replaced by clip metadata.
        if (config?.aigc != null) {
            return config
        } else {
            // With no metadata on the track the config comes back unchanged, even when it is null.
            val testMetadata = tryFindFirstAIGCMetadata(mainTrack) ?: return config
            val serviceProviderId = XavAIGCMetadata.XHSServiceProviderId
            val aigcMetadata = testMetadata.copy(
                contentProducer = serviceProviderId,
                contentPropagator = serviceProviderId
            )
            // A new config is created only when there is metadata to write into it.
            val result = config ?: XavCompileConfig()
            result.aigc = aigcMetadata.toJson()
            XHSLog.infoAppLog(TAG, "videoedit, update config AIGC field: ${result.aigc}")
            return result
        }
    }

    fun tryFindFirstAIGCMetadata(mainTrack: XavEditTrack?): XavAIGCMetadata? {
        if (mainTrack?.invalidObject() != false) {
            return null
        }

        // Clips are checked in index order and the first one with metadata wins. Invalid clips are
        // skipped, and clip types that are neither video nor image are ignored.
        for (i in 0 until mainTrack.clipCount) {
            val clip = mainTrack.getClipByIndex(i)
            if (clip.invalidObject()) {
                continue
            }
            if (isVideoClip(clip)) {
                val avInfo = XavAVFileInfoUtil.getAVFileInfoFromFile(clip.filePath, XavAVFileInfo.AVFileUsageType.IN_Unknown)
                avInfo?.metadataMap?.get("AIGC")?.let {
                    return XavAIGCMetadata.fromJson(it)
                }
            } else if (isImageClip(clip)) {
                val metadata = XavImageAIGCMetadataUtils.readAIGCMetadataInExif(clip.filePath)
                if (metadata != null) return metadata
            }
        }
        return null
    }

    private fun isVideoClip(clip: XavEditClip): Boolean {
        return (clip.clipType == 1 || clip.clipType == 0)
    }

    private fun isImageClip(clip: XavEditClip): Boolean {
        return (clip.clipType == 3)
    }
}
