/*
 * CameraX hands each frame to analyze. Plane 0, the Y plane of the default YUV_420_888 format, is
 * copied out, binarized and decoded by a reader limited to QR codes. A found text turns analyzing
 * off before onResult runs on the analyzer thread, so later frames are closed unread until
 * resetAnalyzing. The volatile flags let the two control methods be called from other threads.
 */
package com.qualenex.diandian.scanner

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

/**
 * Decodes QR codes from camera frames with zxing. After a code is found, frames are skipped
 * until [resetAnalyzing]; [releaseScanner] stops decoding for good.
 */
class QrCodeAnalyzer(private val onResult: (String) -> Unit) : ImageAnalysis.Analyzer {

    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }

    @Volatile
    private var analyzing = true

    @Volatile
    private var released = false

    override fun analyze(image: ImageProxy) {
        try {
            if (!analyzing || released) return
            val plane = image.planes[0]
            val buffer = plane.buffer
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            // The data width is rowStride so that padded rows line up; for example, a width of 640
            // with a rowStride of 704 reads 704-byte rows and crops the left 640 columns.
            val source = PlanarYUVLuminanceSource(
                data, plane.rowStride, image.height, 0, 0, image.width, image.height, false
            )
            val text = try {
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
            } catch (e: NotFoundException) {
                null
            } finally {
                // Clears the reader's state after every attempt, whether a code was found or not.
                reader.reset()
            }
            // released is checked again because releaseScanner may have run while the decode was
            // in progress.
            if (text != null && !released) {
                analyzing = false
                onResult(text)
            }
        } finally {
            // Closing in finally frees the frame on every path, early returns included; CameraX
            // does not deliver further frames while one stays open.
            image.close()
        }
    }

    fun resetAnalyzing() {
        analyzing = true
    }

    fun releaseScanner() {
        released = true
    }
}
