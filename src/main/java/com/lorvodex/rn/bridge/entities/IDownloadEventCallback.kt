/*
 * Callback that receives download event messages as a nullable string.
 */
package com.lorvodex.rn.bridge.entities

interface IDownloadEventCallback {
    fun onEvent(msg: String?)
}
