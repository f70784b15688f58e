package com.lorvodex.dots.component.correction

import android.graphics.Bitmap

/**
 * 一次 correction 提交的 bundle。
 *
 * - [messageId] / [sessionId] / [draft]：必填。
 * - [screenshot]：可空。
 */
data class DotsCorrectionSubmitRequest(
    val messageId: String,
    val sessionId: String,
    val screenshot: Bitmap?,
    val draft: DotsCorrectionDraft,
)
