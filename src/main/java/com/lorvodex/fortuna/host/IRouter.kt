package com.lorvodex.fortuna.host

import android.content.Context

/**
 * Router interface for launching Android route URLs
 */
interface IRouter {
    /**
     * Takes the Context to navigate from and the route URL, and reports a Boolean result.
     */
    fun navigate(context: Context, url: String): Boolean
}
