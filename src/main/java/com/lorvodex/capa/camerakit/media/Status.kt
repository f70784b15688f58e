/*
 * Three-state outcome where each constant carries a fixed integer code: INIT 0, SUCCESS 1, FAIL 2.
 */
package com.lorvodex.capa.camerakit.media

enum class Status(val value: Int) {
    INIT(0),
    SUCCESS(1),
    FAIL(2)
}
