/*
 * Chooses a router builder for a link string. xhsdiscover, http and https go to RedRouterBuilder,
 * a scheme with a registered link manager goes to ActionLinkRouterBuilder, and anything else goes
 * to ErrorRouterBuilder.
 */
package com.lorvodex.xhsaction

import android.net.Uri
import com.lorvodex.xhsaction.builder.AbsRouterBuilder
import com.lorvodex.xhsaction.builder.ActionLinkRouterBuilder
import com.lorvodex.xhsaction.builder.ErrorRouterBuilder
import com.lorvodex.xhsaction.builder.RedRouterBuilder

class ActionRouter {

    companion object {
        fun createBuilder(uri: String?): AbsRouterBuilder {
            // Null or empty input becomes Uri.EMPTY, whose null scheme falls through to the
            // registry check.
            val dataUri: Uri = if (uri.isNullOrEmpty()) Uri.EMPTY else Uri.parse(uri);

            return when (dataUri.scheme) {
                "xhsdiscover", "http", "https" -> RedRouterBuilder(dataUri)
                else -> {
                    if (ActionRouterManager.isSchemeRegistered(dataUri.scheme))
                        ActionLinkRouterBuilder(dataUri)
                    else
                        ErrorRouterBuilder(dataUri)
                }
            }
        }

    }

}
