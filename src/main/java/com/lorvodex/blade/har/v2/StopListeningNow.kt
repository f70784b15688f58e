/*
 * Private extension that stops sensor listening directly and is skipped when sensorManager is
 * null.
 */
package com.lorvodex.blade.har.v2

// 直接停止传感器监听，不设超时
private suspend fun HARService.stopListeningNow() {
    sensorManager?.stopListening()
}
