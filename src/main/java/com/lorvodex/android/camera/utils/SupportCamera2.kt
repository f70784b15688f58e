/*
 * Int codes persisted as the cached Camera2 support probe result.
 */
package com.lorvodex.android.camera.utils

enum class SupportCamera2(val res: Int) {
    NO_RESULT(0),
    ENABLE(1),
    DISABLE(2)
}
