/*
 * Receives preview images from an ImageReader and passes each one to CameraDevice.Events, either
 * as the raw Image with a timestamp or, when switchConfig.directByteBuffer is off, as a VideoFrame
 * built from a converted buffer. Conversion picks NV21, NV12 or wrapped I420 from the chroma
 * planes' pixel strides. The NV paths copy into byte arrays kept in fields and reused for later
 * frames, and strip row padding when the stride differs from the width. The first frame's format
 * is reported once.
 */
package com.lorvodex.android.camera.camera2

import android.media.Image
import android.media.ImageReader
import android.os.SystemClock
import com.lorvodex.android.camera.apm.CameraTrackApm
import com.lorvodex.android.camera.buffer.NV12Buffer
import com.lorvodex.android.camera.config.CameraAbConfig
import com.lorvodex.android.camera.config.SwitchConfig
import com.lorvodex.android.camera.core.CaptureFormat
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.android.camera.utils.CameraConfigUtils
import com.lorvodex.android.camera.utils.CameraFullLinkTrack
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.android.camera.utils.getImageFormatName
import com.lorvodex.render.bean.JavaI420Buffer
import com.lorvodex.render.bean.NV21Buffer
import com.lorvodex.render.bean.VideoFrame
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

class OnPreviewDataAvailableListener(
    val device: CameraDevice,
    val captureFormat: CaptureFormat,
    private val eventsHandler: CameraDevice.Events,
    private val getFrameOrientation: () -> Int,
    private val switchConfig: SwitchConfig
) : ImageReader.OnImageAvailableListener {
    /**
     * Reusable copy targets. frameBytes is sized from the first image (width*height*3/2) and
     * shared by the NV12 and NV21 paths. The plane arrays are sized from the first planes' limits,
     * and none of them is resized later.
     */
    private var frameBytes: ByteArray? = null
    private var yPlaneBytes: ByteArray? = null
    private var uvPlaneBytes: ByteArray? = null
    private var firstFrame: Boolean = true

    fun copyPlaneData(dest: ByteArray, offset: Int, buffer: ByteBuffer) {
        // An offset at or past the end copies nothing; otherwise the count is clamped to the room
        // left. Example: a 24-byte dest, offset 16 and a 12-byte buffer copy 8 bytes.
        if (offset >= dest.size) {
            return
        }
        buffer.get(dest, offset, minOf(dest.size - offset, buffer.capacity()))
    }

    /**
     * Removes row padding. Example: width 4, rowStride 8, height 4 gives a 24-byte frame of six
     * 4-byte rows. Y rows 0–3 come from offsets 0, 8, 16 and 24. UV row 4 comes
     * from offset 0, and row 5 is set to neutral chroma.
     */
    fun copyPlanesCompact(
        frame: ByteArray,
        yBuffer: ByteBuffer,
        uvBuffer: ByteBuffer,
        rowStride: Int,
        width: Int,
        height: Int
    ) {
        // The planes are first copied whole into scratch arrays so rows can then be picked out at
        // stride steps with System.arraycopy.
        val yArray = yPlaneBytes ?: ByteArray(yBuffer.limit()).also {
            yPlaneBytes = it
        }
        val uvArray = uvPlaneBytes ?: ByteArray(uvBuffer.limit()).also {
            uvPlaneBytes = it
        }

        copyPlaneData(yArray, 0, yBuffer)
        copyPlaneData(uvArray, 0, uvBuffer)

        // Fill out nv12 y
        var i = 0
        var j = 0
        // Only rows 0 to height-2 are copied here. The last Y row is copied separately.
        while (i < height - 1) {
            System.arraycopy(yArray, j, frame, i * width, width)
            j += rowStride
            i += 1
        }

        // Copy the last y row
        System.arraycopy(yArray, j, frame, i * width, width)
        i += 1

        // Fill out uv
        j = 0
        // The interleaved chroma plane holds height/2 rows of width bytes. This loop copies all
        // but the last, reading from offset 0 in rowStride steps.
        while (i < height + height / 2 - 1) {
            System.arraycopy(uvArray, j, frame, i * width, width)
            j += rowStride
            i += 1
        }

        // Fill the last uv row with neutral chroma
        frame.fill(-128, i * width, i * width + width)
    }

    fun toNv12Buffer(image: Image, width: Int, height: Int): NV12Buffer {
        val yPlane = image.planes[0]
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        val stride = yPlane.rowStride

        // Sized from the image, not from the width and height arguments. For example, 1280x720
        // gives 1,382,400 bytes.
        val perfectSize = (image.width * image.height * 3) / 2
        val frame = frameBytes ?: ByteArray(perfectSize).also { frameBytes = it }
        val srcYBuffer = yPlane.buffer.slice()
        val srcUVBuffer = uPlane.buffer.slice()

        // With the padding fix disabled, or with no padding, the planes are copied back to back.
        // Chroma starts right after the Y buffer's capacity, e.g. at 921,600 for 1280x720 with
        // stride 1280.
        if (!CameraConfigUtils.fixWidthNotEqualRowStrideBlurredScreen) {
            copyPlaneData(frame, 0, srcYBuffer)
            copyPlaneData(frame, srcYBuffer.capacity(), srcUVBuffer)
        } else if (width == stride) {
            copyPlaneData(frame, 0, srcYBuffer)
            copyPlaneData(frame, srcYBuffer.capacity(), srcUVBuffer)
        } else {
            copyPlanesCompact(frame, srcYBuffer, srcUVBuffer, stride, width, height)
        }

        return NV12Buffer(
            frame,
            width,
            height,
            null,
        )
    }

    fun toNv21Buffer(image: Image, width: Int, height: Int): NV21Buffer {
        val yPlane = image.planes[0]
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        val stride = yPlane.rowStride

        val perfectSize = (image.width * image.height * 3) / 2
        val frame = frameBytes ?: ByteArray(perfectSize).also { frameBytes = it }
        val srcYBuffer = yPlane.buffer.slice()
        // Chroma comes from plane 2 here, versus plane 1 for NV12, so the interleaved bytes start
        // with V as NV21 expects.
        val srcUVBuffer = vPlane.buffer.slice()

        if (!CameraConfigUtils.fixWidthNotEqualRowStrideBlurredScreen) {
            copyPlaneData(frame, 0, srcYBuffer)
            copyPlaneData(frame, srcYBuffer.capacity(), srcUVBuffer)
        } else if (width == stride) {
            copyPlaneData(frame, 0, srcYBuffer)
            copyPlaneData(frame, srcYBuffer.capacity(), srcUVBuffer)
        } else {
            copyPlanesCompact(frame, srcYBuffer, srcUVBuffer, stride, width, height)
        }

        return NV21Buffer(
            frame,
            width,
            height,
            null,
        )
    }

    fun toVideoFrameBuffer(image: Image, width: Int, height: Int): VideoFrame.Buffer {
        val vBuffer: VideoFrame.Buffer
        val planes = image.planes
        val y = planes[0]
        val u = planes[1]
        val v = planes[2]
        // V pixel stride 2 is tested first, so an image where both chroma planes have stride 2
        // becomes NV21. NV12 is used only when U alone has stride 2. Any other layout passes the
        // plane buffers and row strides straight to JavaI420Buffer.wrap.
        if (v.pixelStride == 2) {
            // yvu
            vBuffer = toNv21Buffer(image, width, height)
        } else if (u.pixelStride == 2) {
            // yuv
            vBuffer = toNv12Buffer(image, width, height)
        } else {
            CameraTrackApm.reportCameraI420PYuvOnce()
            // yy -> uu -> vv
            var crashWidth = width
            var crashHeight = height
            // Unless fixI420BufferCrash() is on, the wrap uses captureFormat's size instead of the
            // image's own size.
            if (!CameraAbConfig.fixI420BufferCrash()) {
                crashWidth = captureFormat.width
                crashHeight = captureFormat.height
            }
            vBuffer = JavaI420Buffer.wrap(
                crashWidth,
                crashHeight,
                planes[0].buffer,
                planes[0].rowStride,
                planes[1].buffer,
                planes[1].rowStride,
                planes[2].buffer,
                planes[2].rowStride,
                null
            )
        }
        return vBuffer
    }

    override fun onImageAvailable(imageReader: ImageReader) {
        CameraFullLinkTrack.INSTANCE.recordKeyPoint("kp_receive_camera_data_callback_start")
        // acquireNextImage throws IllegalStateException when the reader already has its maximum
        // number of images acquired. That frame is dropped with a warning, and only the end key
        // point is recorded.
        val image: Image? = try {
            imageReader.acquireNextImage()
        } catch (e: IllegalStateException) {
            Logger.logWarn("Camera2Device", "cannot acquireNextImage", e)
            null
        }
        if (image != null) {
            try {
                // Format tracking runs once per listener. If it throws, the image is closed and
                // the frame skipped so it is not left acquired.
                if (firstFrame) {
                    image.let {
                        CameraTrackApm.trackImageFormat(it, imageReader.getImageFormatName())
                    }
                    firstFrame = false
                }
            } catch (e: Exception) {
                Logger.logWarn("Camera2Device", "cur frame get image planes error!", e)
                image.close()
                return
            }
            // Callback
            if (switchConfig.directByteBuffer) {
                // elapsedRealtime is in milliseconds, so the timestamp has millisecond resolution:
                // 5,000 ms becomes 5,000,000,000 ns.
                val ts = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime())
                // Transform width & height by frameOrientation.
                if (getFrameOrientation() % 180 == 0) {
                    CameraFullLinkTrack.INSTANCE.lastKeyPoint = "${image.width}x${image.height}"
                } else {
                    CameraFullLinkTrack.INSTANCE.lastKeyPoint = "${image.height}x${image.width}"
                }
                // The Image is handed on unclosed, and the close at the end is skipped on this
                // path, so closing is left to the receiver.
                eventsHandler.onImageAvailable(device, image, ts)
            } else {
                try {
                    val buffer: VideoFrame.Buffer =
                        toVideoFrameBuffer(image, image.width, image.height)
                    val ts = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime())
                    // The NV12 and NV21 bytes behind this frame live in the reused field arrays
                    // and are overwritten by the next frame.
                    val videoFrame = VideoFrame(buffer, getFrameOrientation(), ts)
                    CameraFullLinkTrack.INSTANCE.lastKeyPoint = "${videoFrame.getRotatedWidth()}x${videoFrame.getRotatedHeight()}"
                    eventsHandler.onVideoFrame(device, videoFrame)
                    videoFrame.release()
                } catch (e: RuntimeException) {
                    // A RuntimeException from conversion or the handler is logged, and the image
                    // is still closed below.
                    Logger.logWarn("Camera2Device", "readBuffer failed: lock buffer error", e)
                }
            }
        }
        if (!switchConfig.directByteBuffer) {
            image?.close()
        }
        CameraFullLinkTrack.INSTANCE.recordKeyPoint("kp_receive_camera_data_callback_end")
    }
}
