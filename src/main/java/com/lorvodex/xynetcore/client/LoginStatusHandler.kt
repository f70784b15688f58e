/*
 * Maps a login status to a negative code for onStatusChanged: ordinal 0 becomes -1, ordinal 2
 * becomes -3.
 */
package com.lorvodex.xynetcore.client

import com.lorvodex.longlink.callback.LoginStatusListener

public class LoginStatusHandler : LoginStatusListener {
    override fun onLoginStatusChange(status: LoginStatusListener.Status) {
        XyLonglink.callback?.onStatusChanged(-1 - status.ordinal, "")
    }
}
