/*
 * Holds the tracking state of one image request: its lifecycle state, identifiers, links to
 * RequiredParams and BitmapLoadInfo, and the start time of each Fresco producer stage. The
 * listeners move state from SET_CONTROLLER to ON_REQUEST_START when they bind a requestId. They
 * then call recordProducerStart as producers begin and getProducerTime as producers succeed. Both
 * methods map a producer name to a field with the same ordered substring checks, so each stage is
 * read back from the field it was written to.
 */
package com.meltezo.bitmap_utils.performance

import com.meltezo.bitmap_utils.model.RequiredParams

/**
 * 封装图片加载过程中的信息，记录执行时间以及请求标识
 */
class RequestInfo {
    /**
     * This is the only state the listeners' onRequestStart guard accepts, so a RequestInfo can be
     * bound to a request only while it is still here.
     */
    var state: RequestState = RequestState.SET_CONTROLLER

    @Volatile
    var startTime: Long = 0

    @Volatile
    var requiredParams: RequiredParams? = null

    @Volatile
    var bitmapLoadInfo: BitmapLoadInfo? = null

    @Volatile
    var isTracked: Boolean = false

    val tracked: Boolean
        get() = isTracked

    @Volatile
    var uri: String = ""

    @Volatile
    var logs: String = ""

    @Volatile
    var requestId: String = ""

    @Volatile
    var controllerId: String = ""

    /**
     * 以下是各个阶段的开始时间
     */
    @Volatile
    var throttlingTime: Long = -1

    @Volatile
    var decodeTime: Long = -1

    @Volatile
    var fetchTime: Long = -1

    @Volatile
    var networkFetchTime: Long = -1

    @Volatile
    var backgroundHandoffTime: Long = -1

    @Volatile
    var localExifThumbnailTime: Long = -1

    /**
     * Returns the epoch-millisecond start stamp. It returns -1 when the stage has not started or
     * the name matches no field.
     */
    internal fun getProducerTime(producerName: String): Long {
        return when {
            // NetworkFetchProducer must be tested before FetchProducer because its name contains
            // that text too; in the other order, network starts would be read from fetchTime.
            // DiskCacheProducer shares fetchTime with FetchProducer, so whichever of the two
            // started last owns that stamp.
            producerName.contains("NetworkFetchProducer") -> {
                networkFetchTime
            }
            producerName.contains("FetchProducer") -> {
                fetchTime
            }
            producerName.contains("DiskCacheProducer") -> {
                fetchTime
            }
            producerName.contains("ThrottlingProducer") -> {
                throttlingTime
            }
            producerName.contains("DecodeProducer") -> {
                decodeTime
            }
            producerName.contains("BackgroundThreadHandoffProducer") -> {
                backgroundHandoffTime
            }
            producerName.contains("LocalExifThumbnailProducer") -> {
                localExifThumbnailTime
            }
            else -> -1L
        }
    }

    /**
     * Uses the same branch order as getProducerTime. A name matching no branch is ignored, and
     * every field keeps its value.
     */
    internal fun recordProducerStart(producerName: String) {
        val time = System.currentTimeMillis()
        when {
            producerName.contains("NetworkFetchProducer") -> {
                networkFetchTime = time
            }
            producerName.contains("FetchProducer") -> {
                fetchTime = time
            }
            producerName.contains("DiskCacheProducer") -> {
                fetchTime = time
            }
            producerName.contains("ThrottlingProducer") -> {
                throttlingTime = time
            }
            producerName.contains("DecodeProducer") -> {
                decodeTime = time
            }
            producerName.contains("BackgroundThreadHandoffProducer") -> {
                backgroundHandoffTime = time
            }
            producerName.contains("LocalExifThumbnailProducer") -> {
                localExifThumbnailTime = time
            }
        }
    }

    /**
     * The declaration order fixes the ordinals that the listeners compare in their state <
     * ON_REQUEST_START guard.
     */
    enum class RequestState {
        SET_CONTROLLER, ON_REQUEST_START, FINISH
    }
}
