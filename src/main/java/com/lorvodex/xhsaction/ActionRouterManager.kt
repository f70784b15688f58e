/*
 * Process-wide registry of link managers keyed by scheme. dispatch routes a URI through the
 * manager for its scheme and does nothing when none is registered.
 */
package com.lorvodex.xhsaction

import android.content.Context
import android.net.Uri
import android.os.Bundle

object ActionRouterManager {
    val linkManagers = HashMap<String, ActionLinkManager>()

    fun isSchemeRegistered(schema: String?): Boolean {
        return linkManagers.containsKey(schema)
    }

    fun dispatch(context: Context, uri: Uri, bundle: Bundle) {
        linkManagers[uri.scheme]?.route(context, uri, bundle);
    }
}
