/*
 * Callback that receives upload events, each tagged with a method name.
 */
package com.lorvodex.rn.bridge.entities

interface IUploadEventCallback {
    fun onEvent(method: String, msg: String?)
}
