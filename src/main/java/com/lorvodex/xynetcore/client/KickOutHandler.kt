/*
 * Reports a long-link kick-out as onUserIdChanged with an empty string.
 */
package com.lorvodex.xynetcore.client

import com.lorvodex.longlink.callback.KickOutListener

public class KickOutHandler : KickOutListener {
    override fun onKickOut() {
        XyLonglink.callback?.onUserIdChanged("")
    }
}
