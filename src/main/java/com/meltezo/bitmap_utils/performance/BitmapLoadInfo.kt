/*
 * Collects diagnostics for one image load (event timestamps, per-producer durations, decoded and
 * encoded sizes, cache keys) and renders them as a multi-line report. recordEvent appends time
 * nodes measured from startTimePoint and from the previous event. The call flagged as the last
 * node computes totalTime and threadSwitchTime2, marks the load finished and fetches the encoded
 * size. For totalTime to be meaningful, requestStartTime, queuedTime and threadSwitchStartTime
 * must be set before that call. recordProducerTime routes a producer name to one duration field.
 * setImageInfo fills the bitmap fields from ImageInfo, then overrides them from the bitmap memory
 * cache. Most fields are @Volatile, so writes are visible across threads, but updates that span
 * several fields are not atomic.
 */
package com.meltezo.bitmap_utils.performance

import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImageInfo
import com.meltezo.bitmap_utils.FasterFresco
import com.meltezo.bitmap_utils.model.RequiredParams
import com.meltezo.bitmap_utils.utils.FrescoCacheUtils
import com.meltezo.bitmap_utils.utils.bitmapByteSize
import com.meltezo.bitmap_utils.utils.formatCount
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * 记录图片加载过程中各个阶段的时间。
 * */
class BitmapLoadInfo constructor(
    val startTimePoint: Long,
    val controllerId: String,
    val originUriStr: String,
    val realUriStr: String,
    val requiredParams: RequiredParams
) {

    /**
     * Set to true only by the recordEvent call flagged as the last node.
     */
    @Volatile
    var finished: Boolean = false

    // 请求ID
    @Volatile
    var requestId: String? = null

    /**
     * updateEncodedSize reads this key, so it must be set before the last event or before a later
     * explicit updateEncodedSize call.
     */
    @Volatile
    var encodedCacheKey: CacheKey? = null

    /**
     * When this is null, setImageInfo keeps only the values taken from ImageInfo.
     */
    @Volatile
    var bitmapCacheKey: CacheKey? = null

    // 请求开始加载时间点
    @Volatile
    var requestStartTime: Long = 0

    // 切换主线程时间点
    @Volatile
    var threadSwitchStartTime: Long = 0

    // 编码后图片大小。单位：b
    @Volatile
    var encodedImageSize: Int = -1

    // 图片内存大小。单位：b
    @Volatile
    var bitmapSize: Int = -1

    // 图片宽度
    @Volatile
    var bitmapWidth: Int = -1

    // 图片高度
    @Volatile
    var bitmapHeight: Int = -1

    // 旋转角度
    @Volatile
    var rotationAngle: Int = -1

    // 图片解码方式
    @Volatile
    var bitmapConfigName: String = "Unknown"

    // 图片原有exif旋转标识
    @Volatile
    var exifOrientation: Int = -1

    // 图片来源
    @Volatile
    var imageSource: String = "Unknown"

    /* 调试信息 */
    @Volatile
    var infoList: MutableList<String> = ArrayList()

    /**
     * A concurrent deque lets several threads append nodes without locking. toString iterates in
     * insertion order over a weakly consistent view.
     */
    internal val timeNodes = ConcurrentLinkedDeque<TimeNode>()

    // 上一个节点的时间点，用于计算节点耗时。
    @Volatile
    var lastNodeTime: Long = startTimePoint

    // 上一个节点名称
    @Volatile
    var lastEventName: String = ""

    /**
     * 总耗时=加载完成时间点 - 请求开始加载时间点。
     * 已排除排队时间 {@link #queuedTime} 。
     * */
    @Volatile
    var totalTime: Long = -1

    /**
     * 网络请求耗时，统计NetworkFetchProducer。
     * */
    @Volatile
    var networkTime: Long = -1

    /**
     * 磁盘IO耗时，统计各类FetchProducer以及DiskCacheProducer。
     * */
    @Volatile
    var diskIoTime: Long = -1

    /**
     * 解码耗时，统计DecodeProducer。
     * */
    @Volatile
    var decodeTime: Long = -1

    /**
     * EXIF缩略图耗时，统计LocalExifThumbnailProducer。
     * */
    @Volatile
    var exifThumbnailTime: Long = -1

    /**
     * 线程池排队耗时，统计ThrottlingProducer。
     * */
    @Volatile
    var queuedTime: Long = -1

    /**
     * 线程切换耗时1，统计BackgroundThreadHandoffProducer。
     * */
    @Volatile
    var threadSwitchTime1: Long = -1
    /**
     * 线程切换耗时2，统计抛送到主线程耗时。
     * */
    var threadSwitchTime2: Long = -1

    /**
     * Printed only at DETAIL level or higher, and only when non-empty.
     */
    @Volatile
    var callStack: String = ""

    /**
     * This is a plain ArrayList with no synchronization. toString prints it before infoList.
     */
    @Volatile
    var extraInfoList: MutableList<String> = ArrayList()

    /**
     * 记录一个时间事件
     *
     * @param eventName 时间点事件标签
     * @param isLastNode 最后一个节点
     * */
    fun recordEvent(eventName: String, isLastNode: Boolean = false) {

        // Uses wall-clock milliseconds. Both node durations are truncated to Int.
        val nodeTime = System.currentTimeMillis()

        // Each node stores the time since the load started and the time since the previous event.
        // For example, with a start of 1000, a previous event at 1200 and now at 1350, the node
        // gets 350 and 150.
        val node = TimeNode(
            eventName,
            (nodeTime - this.startTimePoint).toInt(),
            (nodeTime - this.lastNodeTime).toInt(),
        )

        timeNodes.add(node)

        // This is updated after the node is built, so the next event's delta is measured from this
        // one.
        this.lastNodeTime = nodeTime
        this.lastEventName = eventName

        if (isLastNode) {
            // Queue time is removed from the total. For example, 1500 - 1000 - 120 = 380. If
            // ThrottlingProducer was never timed, queuedTime is still -1 and nothing is removed.
            this.totalTime = nodeTime - this.requestStartTime - this.queuedTime.coerceAtLeast(0)
            // threadSwitchTime2 is computed only when a switch start was recorded (greater than
            // 0); otherwise it stays -1.
            if (this.threadSwitchStartTime > 0) {
                this.threadSwitchTime2 = nodeTime - this.threadSwitchStartTime
            }
            this.finished = true
            // The encoded size is looked up at finish time, when the encoded cache entry is
            // expected to exist.
            updateEncodedSize()
        }

    }

    /* 专供统计底层返回的图片信息。 */
    fun setImageInfo(imageInfo: ImageInfo?) {

        // Falls back to -1 (unknown) for each field when imageInfo is null.
        this.bitmapSize = if (imageInfo != null) imageInfo.bitmapByteSize else -1

        this.bitmapWidth = imageInfo?.width ?: -1

        this.bitmapHeight = imageInfo?.height ?: -1

        // The key is copied into a local so the null check and the lookup see the same value even
        // if another thread reassigns the field.
        val key = this.bitmapCacheKey

        // The cache returns a reference or null. `use` closes the reference after reading, which
        // releases the hold on the cache entry.
        key?.let { FrescoCacheUtils.bitmapMemoryCache.get(it) }?.use { ref ->
            ref.get()
            ?.run {

                // Only static bitmaps expose underlyingBitmap. For these, the actual bitmap's
                // config, byte size, dimensions, exif orientation and rotation replace the
                // ImageInfo values; other image types keep the ImageInfo values.
                if (this is CloseableStaticBitmap) {

                    this@BitmapLoadInfo.bitmapConfigName =
                        this.underlyingBitmap.config.name

                    this@BitmapLoadInfo.bitmapSize = this.sizeInBytes

                    this@BitmapLoadInfo.bitmapWidth = this.underlyingBitmap.width

                    this@BitmapLoadInfo.bitmapHeight = this.underlyingBitmap.height

                    this@BitmapLoadInfo.exifOrientation = this.exifOrientation

                    this@BitmapLoadInfo.rotationAngle = this.rotationAngle
                }
            }
        }
    }

    /**
     * Queries the cache only while a key exists and the size is still unknown (0 or less). Once a
     * positive size is stored, later calls do nothing; a non-positive result is retried on the
     * next call.
     */
    fun updateEncodedSize() {

        if (encodedCacheKey != null && this.encodedImageSize <= 0) {
            this.encodedImageSize = FrescoCacheUtils.getEncodedCacheSize(encodedCacheKey!!)
        }

    }

    fun recordProducerTime(startTime: Long?, producerName: String) {

        // A null start means the producer's start was never recorded, so no duration is stored.
        if (startTime == null) {
            return
        }

        val time = System.currentTimeMillis() - startTime

        // Branch order matters. "NetworkFetchProducer" must be tested before the generic
        // endsWith("FetchProducer"), or network time would be filed as disk IO. Fetch and
        // disk-cache producers share diskIoTime, so the last one timed wins. Unmatched names are
        // ignored, and each match overwrites the earlier value.
        when {
            producerName.contains("NetworkFetchProducer") -> {
                this.networkTime = time
            }
            producerName.endsWith("FetchProducer") -> {
                this.diskIoTime = time
            }
            producerName.contains("DiskCacheProducer") -> {
                this.diskIoTime = time
            }
            producerName.contains("ThrottlingProducer") -> {
                this.queuedTime = time
            }
            producerName.contains("DecodeProducer") -> {
                this.decodeTime = time
            }
            // 线程切换1。
            producerName.contains("BackgroundThreadHandoffProducer") -> {
                threadSwitchTime1 = time
            }
            producerName.contains("LocalExifThumbnailProducer") -> {
                this.exifThumbnailTime = time
            }
        }

    }

    /**
     * Values of -1 or "Unknown" mean the item was never recorded. The cache statistics are read
     * live when this runs, not captured at load time.
     */
    override fun toString(): String {

        val sb = StringBuilder()
        sb.append("\n\n")
        sb.append("------------------------------------------ 图片加载信息，controllerId = $controllerId, requestId = $requestId ------------------------------------------")
        sb.append("\n")

        sb.append("图片信息: ")
        sb.append("\n")
        sb.append("\t")
        sb.append("bitmapSize = ${this.bitmapSize.formatCount}")
        sb.append("\n")
        sb.append("\t")
        sb.append("encodedImageSize = ${this.encodedImageSize.formatCount}")
        sb.append("\n")
        sb.append("\t")
        sb.append("图片来源: $imageSource")
        sb.append("\n")
        sb.append("\t")
        sb.append("bitmapWith = $bitmapWidth")
        sb.append("\n")
        sb.append("\t")
        sb.append("bitmapHeight = $bitmapHeight")
        sb.append("\n")
        sb.append("\t")
        sb.append("bitmapConfig = $bitmapConfigName")
        sb.append("\n")
        sb.append("\t")
        sb.append("rotationAngle = $rotationAngle")
        sb.append("\n")
        sb.append("\t")
        sb.append("exifOrientation = $exifOrientation")
        sb.append("\n")
        sb.append("\t")
        sb.append("origin_uri = $originUriStr")
        sb.append("\n")
        sb.append("\t")
        sb.append("real_uri = $realUriStr")
        sb.append("\n")

        sb.append("\n")
        sb.append("缓存信息: ")
        sb.append("\n")
        sb.append("\t")
        // The four values are total bytes, entry count, eviction-queue bytes and eviction-queue
        // count of the shared bitmap memory cache.
        sb.append("bitmap缓存信息：[ ${FrescoCacheUtils.bitmapMemoryCache.sizeInBytes.formatCount}, ${FrescoCacheUtils.bitmapMemoryCache.count}, ${FrescoCacheUtils.bitmapMemoryCache.evictionQueueSizeInBytes.formatCount}, ${FrescoCacheUtils.bitmapMemoryCache.evictionQueueCount} ]")
        sb.append("\n")
        sb.append("\t")
        sb.append("bitmap缓存配置: ${FrescoCacheUtils.describeBitmapMemoryCache()}")
        sb.append("\n")
        sb.append("\t")
        sb.append("encoded缓存信息：[ ${FrescoCacheUtils.encodedMemoryCache.sizeInBytes.formatCount}, ${FrescoCacheUtils.encodedMemoryCache.count}, ${FrescoCacheUtils.encodedMemoryCache.evictionQueueSizeInBytes.formatCount}, ${FrescoCacheUtils.encodedMemoryCache.evictionQueueCount} ]")
        sb.append("\n")
        sb.append("\t")
        sb.append("encoded缓存配置:  ${FrescoCacheUtils.encodedMemoryCacheParams}")
        sb.append("\n")

        sb.append("\n")
        sb.append("请求信息: ")
        sb.append("\n")
        sb.append("\t")
        sb.append("requiredWidth = ${this.requiredParams.requiredWidth}")
        sb.append("\n")
        sb.append("\t")
        sb.append("requiredHeight = ${this.requiredParams.requiredHeight}")
        sb.append("\n")
        sb.append("\t")
        sb.append("scaleType = ${this.requiredParams.scaleType}")
        sb.append("\n")
        sb.append("\t")
        sb.append("bitmapConfig = ${this.requiredParams.bitmapConfig}")
        sb.append("\n")

        sb.append("\n")
        sb.append("主要耗时信息: ")
        sb.append("\n")
        sb.append("\t")
        sb.append("totalTime = $totalTime")
        sb.append("\n")
        sb.append("\t")
        sb.append("networkTime = $networkTime")
        sb.append("\n")
        sb.append("\t")
        sb.append("diskIOTime = $diskIoTime")
        sb.append("\n")
        sb.append("\t")
        sb.append("decodeTime = $decodeTime")
        sb.append("\n")
        sb.append("\t")
        sb.append("exifThumbnailTime = $exifThumbnailTime")
        sb.append("\n")
        sb.append("\t")
        sb.append("queuedTime = $queuedTime")
        sb.append("\n")
        sb.append("\t")
        sb.append("threadSwitchTime1 = $threadSwitchTime1")
        sb.append("\n")
        sb.append("\t")
        sb.append("threadSwitchTime2 = $threadSwitchTime2")
        sb.append("\n")


        sb.append("\n")
        sb.append("\n")
        sb.append("其它信息: ")
        sb.append("\n")
        extraInfoList.forEach {
            sb.append("\t")
            sb.append(it)
            sb.append("\n")
        }

        infoList.forEach {
            sb.append("\t")
            sb.append(it)
            sb.append("\n")
        }

        sb.append("\n")
        // The per-event timeline and the call stack are added only at DETAIL level or higher,
        // since they make the report much longer.
        if (FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {

            sb.append("图片加载流程和耗时分布如下：")
            sb.append("\n")

            timeNodes.forEach {
                sb.append(it.toString())
                sb.append("\n")
            }

            sb.append("\n")

            if (callStack.isNotEmpty()) {
                sb.append("调用栈：")
                sb.append("\n")
                sb.append(callStack)
                sb.append("\n")
                sb.append("\n")
            }

        }

        sb.append("\n")
        sb.append("\n")

        return sb.toString()
    }
}
