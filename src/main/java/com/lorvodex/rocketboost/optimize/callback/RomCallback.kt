/*
 * Callback exposing a nullable, writable ROM version string.
 */
package com.lorvodex.rocketboost.optimize.callback

/**
 * 系统ROM信息获取的回调
 */
interface RomCallback {
    var romVersion: String?
}
