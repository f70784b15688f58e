/*
 * Keys a suggestion by its type and content, joined by a colon.
 */
package com.qualenex.diandian.godcamera.viewmodel

import com.qualenex.diandian.godcamera.model.GodCameraSug

internal val ReportSugListSignature = { it: GodCameraSug -> "${it.sugType}:${it.content}" }
