/*
 * Renders a string as a square QR code bitmap with ZXing. Input is checked first, then encoded as
 * UTF-8 with error correction level H and the given quiet-zone margin in modules. The bit matrix
 * is then copied pixel by pixel into an ARGB_8888 bitmap. Invalid input and encoder failures are
 * logged and return null rather than throwing.
 */
package com.lorvodex.dot_agent_page.share

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.qualenex.diandian.nordador.util.log

object DotsShareQRCodeUtils {
    private const val TAG = "dian-DotsShareQRCode"

    /**
     * 生成二维码 Bitmap。
     *
     * @param content 二维码承载的字符串内容
     * @param size 边长（像素）
     * @param foregroundColor 前景色（默认黑色）
     * @param backgroundColor 背景色（默认白色）
     */
    @JvmStatic
    fun generateQRCode(
        content: String,
        size: Int,
        foregroundColor: Int = Color.BLACK,
        backgroundColor: Int = Color.WHITE,
        margin: Int = 1
    ): Bitmap? {
        // Blank content or a size of 0 or less returns null before any encoding is tried.
        if (content.isBlank() || size <= 0) {
            log.w(TAG, "generateQRCode invalid params: contentBlank=${content.isBlank()}, sizePx=$size")
            return null
        }
        val hints = mapOf<EncodeHintType, Any>(
            EncodeHintType.CHARACTER_SET to Charsets.UTF_8.name(),
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to margin
        )
        return try {
            val writer = QRCodeWriter()
            val matrix = writer.encode(
                content,
                BarcodeFormat.QR_CODE,
                size,
                size,
                hints
            )
            // Matrix dimensions come from the writer, not from size; if the code needs more
            // modules than size allows, the bitmap comes out larger than requested.
            val width = matrix.width
            val height = matrix.height
            val pixels = IntArray(width * height)
            for (row in 0 until height) {
                for (col in 0 until width) {
                    // The matrix is indexed as x then y, so col comes first here.
                    val isDark = matrix[col, row]
                    // Row-major layout: with width 100, row 2 col 5 goes to index 205.
                    pixels[row * width + col] = if (isDark) foregroundColor else backgroundColor
                }
            }
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                setPixels(pixels, 0, width, 0, 0, width, height)
            }
        } catch (e: WriterException) {
            log.e(TAG, "generateQRCode WriterException, content.length=${content.length}", e)
            null
        } catch (e: IllegalArgumentException) {
            log.e(TAG, "generateQRCode IllegalArgumentException, content.length=${content.length}", e)
            null
        }
    }
}
