/*
 * Describes a preload request: its business name, whether it may preload, its priority and
 * timeout, and the completion callback that reports the outcome.
 */
package com.dalvario.utils.network

import com.dalvario.utils.PredyPreLoader

interface IPredyRequestTask {
  fun getBizName(): String

  fun isPreloadable(): Boolean

  fun onFinished(
    url: String,
    file: String,
    status: PredyPreLoader.PreloadRequestStatus,
    cached: Boolean,
    isSubBundle: Boolean,
    msg: String
  )

  fun getPriority(): PredyPreLoader.RequestPriority

  fun getTimeoutMillis(): Long
}
