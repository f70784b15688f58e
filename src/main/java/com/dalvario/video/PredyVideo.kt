/*
 * Decodes a video file into raw YUV 4:2:0 frames on request, with a MediaExtractor feeding
 * compressed samples to a MediaCodec decoder. initExtractorAndDecoder must run first. It selects
 * the first video track, picks a YUV color format that the device's decoders list, and configures
 * and starts the codec. It also caches the dimensions, frame rate and frame count that seekToFrame
 * depends on. seekToFrame decodes frames in order, seeks only when the requested index is not the
 * next one, and repacks padded decoder output into a tight width*height*3/2 array. Every request
 * ends in finishFrame for QoS timing, and release stops the codec and makes later calls return
 * null.
 */
package com.dalvario.video

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.view.Surface
import com.dalvario.PredyTrackerUtil
import com.dalvario.utils.PredyLogger
import media.predy.video.PredyVideoHelper
import java.nio.ByteBuffer

class PredyVideo : IPredyVideo {
    private var extractor: MediaExtractor? = null
    private var codec: MediaCodec? = null
    /**
     * Passed to codec.configure. While it is null the decoder hands frames back as ByteBuffers,
     * which is the form seekToFrame reads and copies.
     */
    private var surface: Surface? = null
    /**
     * The result of the last successful init. applyOutputFormat updates it in place, and the
     * padding search in seekToFrame reads its stride, sliceHeight, width and height.
     */
    private var metadata: MediaMetadata? = null
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Set by init and again by any output format change from the decoder. It decides whether
     * frames are repacked as semi-planar or planar.
     */
    private var colorFormat: Int = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
    private var frameBufferSize: Long = 0
    /**
     * A value of -1 means nothing has been decoded since init or since a seek to frame 0, so a
     * request for index 0 counts as sequential and needs no seek.
     */
    private var lastFrameIndex = -1
    /**
     * The average frame spacing, duration / frameCount, used to turn a frame index into a seek
     * time. For example, 10_000_000 us over 300 frames gives 33_333 us.
     */
    private var frameDurationUs = 0L
    private var frameRate = 0
    private var frameCount = 0
    private var sizeMismatchSeen = false
    private val qosStats = PredyVideoQosStats(0)
    @Volatile
    private var released = false

    /**
     * Copies the color format, stride and slice height reported by the decoder into colorFormat
     * and metadata. Keys that are absent keep their previous values. Before init has stored
     * metadata, the call does nothing.
     */
    private fun applyOutputFormat(format: MediaFormat?) {
        val meta = metadata ?: return
        if (format == null) return
        if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT)
            meta.colorFormat = colorFormat
        }
        if (format.containsKey(MediaFormat.KEY_STRIDE)) {
            meta.stride = format.getInteger(MediaFormat.KEY_STRIDE)
        }
        if (format.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) {
            meta.sliceHeight = format.getInteger(MediaFormat.KEY_SLICE_HEIGHT)
        }
    }

    override fun initExtractorAndDecoder(urlPath: String?): MediaMetadata? {
        // Returns null when released, when the path is null, when there is no video track or
        // supported color format, or when any step throws. On these paths the shared fields keep
        // the values from the previous init.
        if (released || urlPath == null) return null
        PredyLogger.info("PredyVideoV2", "predy_video_decoder_init impl=PredyVideoV2 mode=software urlPath=$urlPath")
        qosStats.setSourceUrl(urlPath)
        qosStats.setError(1, "predy_video_yuv")
        val result = MediaMetadata()
        // Any extractor from an earlier call is released before it is replaced.
        this.extractor?.release()
        this.extractor = MediaExtractor()
        try {
            val extractor = this.extractor ?: return null
            extractor.setDataSource(urlPath)
            val trackCount = extractor.trackCount
            var videoFormat: MediaFormat? = null
            // Only the first track whose MIME type starts with video/ is selected, so
            // readSampleData later returns samples from that track alone.
            for (i in 0 until trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                if (mime?.startsWith("video/") == true) {
                    videoFormat = format
                    extractor.selectTrack(i)
                    break
                }
            }
            if (videoFormat == null) {
                PredyTrackerUtil.trackPredyIssue("PredyVideoV2", "No video track found")
                return null
            }
            val mime = videoFormat.getString(MediaFormat.KEY_MIME)!!
            // Semi-planar is preferred over planar. Support is checked across every decoder on the
            // device that handles this MIME type.
            colorFormat = when {
                PredyVideo.supportsColorFormat(
                    mime,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                ) -> MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar

                PredyVideo.supportsColorFormat(
                    mime,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                ) -> MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar

                else -> {
                    PredyTrackerUtil.trackPredyIssue("PredyVideoV2", "No supported color format")
                    return null
                }
            }
            // Asks the decoder for the chosen format. If the decoder later reports a different one
            // through INFO_OUTPUT_FORMAT_CHANGED, applyOutputFormat records it.
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat)
            // reset returns an existing codec to the uninitialized state so configure can be
            // called on it again. A new decoder is created only when none exists.
            this.codec?.reset()
            val codec = this.codec ?: MediaCodec.createDecoderByType(mime).also {
                this.codec = it
            }
            codec.configure(videoFormat, surface, null, 0)
            codec.start()
            result.width = videoFormat.getInteger(MediaFormat.KEY_WIDTH)
            // Crop bounds are inclusive, so the visible width is right + 1 - left. For example,
            // crop-left 0 and crop-right 1919 give 1920.
            if (videoFormat.containsKey("crop-left") && videoFormat.containsKey("crop-right")) {
                result.width = videoFormat.getInteger("crop-right") + 1 - videoFormat.getInteger("crop-left")
            }
            result.height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT)
            if (videoFormat.containsKey("crop-top") && videoFormat.containsKey("crop-bottom")) {
                result.height = videoFormat.getInteger("crop-bottom") + 1 - videoFormat.getInteger("crop-top")
            }
            result.duration = videoFormat.getLong(MediaFormat.KEY_DURATION)
            result.frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE)
            // A 4:2:0 frame holds a full-size Y plane plus chroma at a quarter size each:
            // 1920*1080*3/2 = 3,110,400 bytes.
            result.frameBufferSize = (result.width * result.height * 3 / 2).toLong()
            if (videoFormat.containsKey(MediaFormat.KEY_STRIDE)) {
                result.stride = videoFormat.getInteger(MediaFormat.KEY_STRIDE)
            }
            if (videoFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) {
                result.sliceHeight = videoFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT)
            }
            if (videoFormat.containsKey("frame-count")) {
                result.frameCount = videoFormat.getInteger("frame-count")
            } else {
                // Integer microseconds per frame. At 30 fps this is 33_333, and a 10_000_000 us
                // duration then gives 300 frames.
                val frameDuration = 1_000_000 / result.frameRate
                result.frameCount = (result.duration / frameDuration).toInt()
            }
            result.colorFormat = colorFormat
            frameBufferSize = result.frameBufferSize
            frameRate = result.frameRate
            frameCount = result.frameCount
            // Guarded so that a zero frame count leaves frameDurationUs unchanged instead of
            // dividing by zero.
            if (frameCount > 0) {
                frameDurationUs = result.duration / frameCount
            }
            width = result.width
            height = result.height
            // Reset so that the first seekToFrame(0) after init decodes from the start without
            // seeking.
            lastFrameIndex = -1
            metadata = result
            return result
        } catch (e: Exception) {
            PredyTrackerUtil.trackPredyIssue("PredyVideoV2", e.message ?: "")
            return null
        }
    }

    override fun setTextureFrameSurface(surface: Surface?, shouldVisible: Boolean) {
        // Surface binding is handed entirely to PredyVideoHelper together with this instance.
        PredyVideoHelper.bindSurface(this, surface, shouldVisible)
    }

    /**
     * Stats are reported once. The codec is stopped and released before the extractor, and
     * released is set last, so a second call returns at the first line. The references are kept,
     * not cleared.
     */
    override fun release() {
        if (released) return
        qosStats.report()
        codec?.stop()
        codec?.release()
        extractor?.release()
        released = true
    }

    /**
     * Moves the extractor to the time using the caller's MediaExtractor seek mode. It then flushes
     * the codec so queued input and pending output from the old position are discarded.
     * lastFrameIndex is reset here only for frame 0; seekToFrame sets it in every other case.
     */
    override fun seekTo(seekToUs: Long, frameIndex: Int, mode: Int) {
        val extractor = this.extractor ?: return
        val codec = this.codec ?: return
        qosStats.onSeek()
        extractor.seekTo(seekToUs, mode)
        codec.flush()
        if (frameIndex == 0) lastFrameIndex = -1
    }

    /**
     * Returns null when the instance is released, not initialized, or the index is outside 0 until
     * frameCount. Otherwise it returns a MediaFrameData whose isValid stays false when no frame
     * could be produced.
     */
    override fun seekToFrame(seekToFrameIndex: Int, mode: Int): MediaFrameData? {
        val requestStartNs = System.nanoTime()
        val extractor = this.extractor
        val codec = this.codec
        if (released || extractor == null || codec == null) {
            return finishFrame(null, requestStartNs)
        }
        if (frameRate == 0) return finishFrame(null, requestStartNs)
        if (seekToFrameIndex < 0 || seekToFrameIndex >= frameCount) return finishFrame(null, requestStartNs)
        // Only a jump triggers a seek. With lastFrameIndex 4, a request for 5 keeps decoding,
        // while a request for 9 seeks to 9 * frameDurationUs. The loop returns the first frame
        // decoded after the seek, whatever its timestamp.
        if (seekToFrameIndex != lastFrameIndex + 1) {
            seekTo(frameDurationUs * seekToFrameIndex, seekToFrameIndex, mode)
        }
        lastFrameIndex = seekToFrameIndex
        val result = MediaFrameData()
        val bufferInfo = MediaCodec.BufferInfo()
        var sawInputEOS = false
        var sawOutputEOS = false
        var frameReady = false
        // Each pass queues at most one input sample and polls for one output buffer, each with a 2
        // ms timeout. The loop ends once a frame has been handled or output end-of-stream is seen.
        while (!frameReady && !sawOutputEOS) {
            if (!sawInputEOS) {
                val inputBufferIndex = codec.dequeueInputBuffer(2000)
                if (inputBufferIndex >= 0) {
                    // If the codec gives back no buffer for the index, this pass restarts without
                    // polling for output.
                    val inputBuffer = codec.getInputBuffer(inputBufferIndex) ?: continue
                    val sampleSize = extractor.readSampleData(inputBuffer, 0)
                    // A negative size means the track has no more samples. An empty buffer flagged
                    // end-of-stream is queued so the decoder drains its remaining frames.
                    if (sampleSize < 0) {
                        codec.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        sawInputEOS = true
                    } else {
                        codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }

            val outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 2000)
            when {
                outputBufferIndex >= 0 -> {
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        sawOutputEOS = true
                        qosStats.report()
                    }
                    if (bufferInfo.size > 0) {
                        val outputBuffer = codec.getOutputBuffer(outputBufferIndex)
                        if (outputBuffer != null) {
                            qosStats.onDrop()
                            // Fast path: the output is already tightly packed at the visible size
                            // and is copied as is.
                            if (width * height * 3 / 2 == bufferInfo.size) {
                                val frameBytes = ByteArray(bufferInfo.size)
                                copyBuffer(outputBuffer, bufferInfo, frameBytes)
                                result.frameData = frameBytes
                                result.presentationTimeUs = bufferInfo.presentationTimeUs
                                result.isKeyFrame = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0
                                result.isValid = true
                            } else {
                                if (!sizeMismatchSeen) {
                                    sizeMismatchSeen = true
                                }
                                // Without metadata there is no stride or slice height to work
                                // from, so the result is returned with isValid still false.
                                val meta = metadata ?: return finishFrame(result, requestStartNs)
                                var bufferWidth = if (meta.stride > 0) meta.stride else width
                                var bufferHeight = if (meta.sliceHeight > 0) meta.sliceHeight else height
                                // With no slice height reported, the padding is inferred from the
                                // buffer size. For a 1920x1080 frame in a 3,133,440-byte buffer,
                                // stride 16 gives width 1920 and slice 16 gives height 1088, and
                                // 1920*1088*3/2 matches.
                                if (meta.sliceHeight <= 0) {
                                    // The decoder pads its output; find the alignment that matches the buffer size.
                                    var found = false
                                    if (meta.stride <= 0) {
                                        // The stride candidates are 16, 32, 64 and 128. Each is
                                        // paired with slice alignments from 16 up to that stride,
                                        // and the first size match wins.
                                        val strideCandidates = generateSequence(16) { it shl 1 }.takeWhile { it <= 128 }
                                        outer@ for (stride in strideCandidates) {
                                            val sliceCandidates = generateSequence(16) { it shl 1 }.takeWhile { it <= stride }
                                            for (slice in sliceCandidates) {
                                                val paddedWidth = ((meta.width - 1) / stride + 1) * stride
                                                val paddedHeight = ((meta.height - 1) / slice + 1) * slice
                                                val expectedSize = paddedWidth * paddedHeight * 3 / 2
                                                if (expectedSize == bufferInfo.size) {
                                                    bufferWidth = paddedWidth
                                                    bufferHeight = paddedHeight
                                                    found = true
                                                    break@outer
                                                }
                                            }
                                        }
                                    } else {
                                        // The stride is already known, so only the height
                                        // alignments 16 to 128 are tried.
                                        val sliceCandidates = generateSequence(16) { it shl 1 }.takeWhile { it <= 128 }
                                        for (slice in sliceCandidates) {
                                            val paddedHeight = ((meta.height - 1) / slice + 1) * slice
                                            val expectedSize = bufferWidth * paddedHeight * 3 / 2
                                            if (expectedSize == bufferInfo.size) {
                                                bufferHeight = paddedHeight
                                                found = true
                                                break
                                            }
                                        }
                                    }
                                    // When no alignment matches, the buffer is treated as if it
                                    // had the unpadded visible size.
                                    if (!found) {
                                        bufferWidth = meta.width
                                        bufferHeight = meta.height
                                    }
                                }
                                val buffer = ByteArray(bufferInfo.size)
                                copyBuffer(outputBuffer, bufferInfo, buffer)
                                // The output is always tight at the visible width and height,
                                // whatever padding the source had.
                                val reorganizedBuffer = ByteArray(width * height * 3 / 2)
                                // Semi-planar path: height Y rows are copied with source row step
                                // bufferWidth. The interleaved UV plane starts after bufferHeight
                                // padded rows and supplies height/2 rows of width bytes each.
                                var success = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar && PredyVideo.copyRegion(
                                    buffer, 0, bufferWidth, height,
                                    reorganizedBuffer, 0, width, height
                                )
                                if (success) {
                                    val ySize = width * height
                                    success = PredyVideo.copyRegion(
                                        buffer, bufferHeight * bufferWidth, bufferWidth, height / 2,
                                        reorganizedBuffer, ySize, width, height / 2
                                    )
                                }
                                // Planar path: U starts at bufferWidth*bufferHeight with rows of
                                // half the stride, and V starts a quarter plane later. For
                                // 1920x1088 padding, U starts at 2,088,960 and V at 2,611,200.
                                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                    success = PredyVideo.copyRegion(
                                        buffer, 0, bufferWidth, height,
                                        reorganizedBuffer, 0, width, height
                                    )
                                    val cbSize = bufferHeight * bufferWidth
                                    if (success) {
                                        success = PredyVideo.copyRegion(
                                            buffer, cbSize, bufferWidth / 2, height / 2,
                                            reorganizedBuffer, width * height, width / 2, height / 2
                                        )
                                    }
                                    if (success) {
                                        val crSize = cbSize * 5 / 4
                                        success = PredyVideo.copyRegion(
                                            buffer, crSize, bufferWidth / 2, height / 2,
                                            reorganizedBuffer, width * height + (width / 2) * (height / 2), width / 2,
                                            height / 2
                                        )
                                    }
                                }
                                if (success) {
                                    result.frameData = reorganizedBuffer
                                    result.presentationTimeUs = bufferInfo.presentationTimeUs
                                    result.isKeyFrame = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0
                                    result.isValid = true
                                    // Marks frames produced by the repacking path, as opposed to
                                    // the fast path.
                                    result.is16Align = true
                                }
                            }
                            // Set even if repacking failed, so the loop ends and returns a result
                            // that is still invalid.
                            frameReady = true
                        }
                    }
                    // Every dequeued output buffer goes back to the codec without rendering, after
                    // its bytes have been copied.
                    codec.releaseOutputBuffer(outputBufferIndex, false)
                }

                outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    // Updates stride, slice height and color format before later buffers are
                    // repacked.
                    applyOutputFormat(codec.outputFormat)
                }
            }
            // Also leaves the loop when the last dequeued buffer info carries the end-of-stream
            // flag.
            if (frameReady || bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
        }
        return finishFrame(result, requestStartNs)
    }

    /**
     * The single exit for seekToFrame, so every request, null results included, is timed from
     * requestStartNs.
     */
    private fun finishFrame(frameData: MediaFrameData?, requestStartNs: Long): MediaFrameData? {
        qosStats.recordFrame(requestStartNs, frameData)
        return frameData
    }

    companion object {
        /**
         * Works on a duplicate so the codec's own position and limit stay untouched. The copy is
         * clamped to the buffer's capacity and to dest. For example, offset 0 and size 100 with
         * capacity 80 copies 80 bytes.
         */
        private fun copyBuffer(outputBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo, dest: ByteArray) {
            val source = outputBuffer.duplicate()
            val capacity = source.capacity()
            val start = bufferInfo.offset.coerceAtLeast(0).coerceAtMost(capacity)
            val end = (start + bufferInfo.size).coerceAtMost(capacity)
            val plannedSize = (end - start).coerceAtLeast(0)
            val copySize = plannedSize.coerceAtMost(dest.size)
            source.position(start)
            source.limit(start + copySize)
            source.get(dest, 0, copySize)
        }

        /**
         * Copies destWidth bytes per row, stepping the source by srcWidth and the destination by
         * destWidth. Rows past destHeight are skipped. It returns false at the first row that
         * would fall outside either array, leaving the earlier rows already copied.
         */
        private fun copyRegion(
            src: ByteArray,
            srcOffset: Int,
            srcWidth: Int,
            srcHeight: Int,
            dest: ByteArray,
            destOffset: Int,
            destWidth: Int,
            destHeight: Int,
        ): Boolean {
            for (i in 0 until srcHeight) {
                if (i < destHeight) {
                    val srcPosition = i * srcWidth + srcOffset
                    val destPosition = i * destWidth + destOffset
                    if (srcPosition < 0 || srcPosition + destWidth > src.size || destPosition < 0 || destPosition + destWidth > dest.size) {
                        return false
                    }
                    System.arraycopy(
                        src,
                        srcPosition,
                        dest,
                        destPosition,
                        destWidth
                    )
                }
            }
            return true
        }

        /**
         * Scans the decoders only, skipping encoders, for one that handles the MIME type (compared
         * case-insensitively) and lists the color format. A new codec list is built on every call.
         */
        private fun supportsColorFormat(mimeType: String, colorFormatToCheck: Int): Boolean {
            val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
            for (codecInfo in mediaCodecList.codecInfos) {
                if (codecInfo.isEncoder) continue
                for (type in codecInfo.supportedTypes) {
                    if (type.equals(mimeType, ignoreCase = true)) {
                        val capabilities = codecInfo.getCapabilitiesForType(type)
                        for (colorFormat in capabilities.colorFormats) {
                            if (colorFormat == colorFormatToCheck) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * The type code is the constant 0 and depends on no state.
     */
    override fun getType(): Int {
        return 0
    }
}
