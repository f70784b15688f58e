/*
 * Host navigation: openDeepLink defaults to an empty Bundle and no request code.
 */
package com.lorvodex.dots.api

import android.content.Context
import android.os.Bundle

interface DotsRouterModule {
    fun openLink(context: Context, link: String)

    fun openDeepLink(
        context: Context,
        link: String,
        params: Bundle = Bundle(),
        requestCode: Int? = null
    )
}
