package com.lorvodex.skynet.client

import okhttp3.Call

/**
 * An OkHttp call of the network library; a call that has a backup response may be told to use it.
 */
interface XYCall : Call {

    fun useBackupResponse() {
    }

    /**
     * Makes the library's calls.
     */
    interface XYFactory : Call.Factory
}
