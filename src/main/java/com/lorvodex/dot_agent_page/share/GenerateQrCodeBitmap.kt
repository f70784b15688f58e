/*
 * Builds a QR code bitmap for the given text; the result may be null.
 */
package com.lorvodex.dot_agent_page.share

import android.graphics.Bitmap

internal fun generateQrCodeBitmap(text: String): Bitmap? =
    DotsShareQRCodeUtils.generateQRCode(text, 216)
