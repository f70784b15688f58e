/*
 * Callbacks for the remote service connecting or disconnecting, implemented by the managers.
 */
package com.lorvodex.longlink.remote

import android.os.RemoteException

internal interface ServiceStatusListener {
    @Throws(RemoteException::class)
    fun onServiceConnected()
    fun onServiceDisconnected()
}
