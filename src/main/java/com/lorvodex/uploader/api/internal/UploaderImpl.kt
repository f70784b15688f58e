/*
 * Holds constants for a deprecated uploader: a log tag and timeout parameter and action keys.
 */
package com.lorvodex.uploader.api.internal

@Deprecated("")
open class UploaderImpl {

    companion object {
        const val TAG = "Impl"
        const val PARAM_TIMEOUT_PATH = "param_timeout_path"
        const val ACTION_UPLOAD_TIMEOUT = "action_upload_timeout"
    }
    
}
