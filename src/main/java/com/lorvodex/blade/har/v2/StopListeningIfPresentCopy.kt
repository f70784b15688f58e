/*
 * Same as stopListeningIfPresent: stops listening only when a sensorManager exists.
 */
package com.lorvodex.blade.har.v2

// 安全停止监听
internal suspend fun stopListeningIfPresentCopy(service: HARService) {
    service.sensorManager?.stopListening()
}
