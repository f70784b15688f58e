package com.lorvodex.longlink.callback

/**
 * Told when the server ends this device's session.
 */
interface KickOutListener {

    fun onKickOut()
}
