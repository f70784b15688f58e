/*
 * Immutable description of one Lottie download, with defaults for every field; its generated
 * equals compares all fields, which XyLottieDownloadTask relies on for task identity.
 */
package com.lorvodex.prefetch.entity

import com.lorvodex.prefetch.external.XyLottiePrefetchApiListener

data class XyLottieDownloadInfo(
    val lottieTrigger: String = "",
    val lottiePlatform: Int = 0,
    val lottieName: String = "",
    val lottieId: String = "",
    val lottieAppId: String = "",
    val lottieCreated: Long = 0L,
    val lottieExpire: Long = 0L,
    val lottieUrl: String = "",
    val callback: XyLottiePrefetchApiListener? = null,
    val md5: String? = null,
    val isFromPreLoad: Boolean? = false,
)
