package com.lorvodex.fortuna.transport.longlink

import com.lorvodex.longlink.LoginInfo

/**
 * Interface for LongLink business extension points.
 *
 * All default method implementations return `null`.
 */
interface LongLinkDelegate {

    /**
     * Get login information for LongLink authentication.
     *
     * @return [LoginInfo] for authentication, or null if none is provided
     */
    fun getLoginInfo(): LoginInfo? = null
}
