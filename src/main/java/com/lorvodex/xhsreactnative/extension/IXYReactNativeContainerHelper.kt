/*
 * Contract for loading a React view into an activity and for setting the bundle name; the load
 * reports its result through a callback rather than a return value.
 */
package com.lorvodex.xhsreactnative.extension

import android.app.Activity
import android.os.Bundle
import com.uber.autodispose.ScopeProvider
import com.lorvodex.xhsreactnative.utils.ssr.RenderType
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs

interface IXYReactNativeContainerHelper {
    /**
     * The callback may get a null view; its flags say whether the view came from preload or SSR,
     * and render carries a string.
     */
    fun loadReactView(
        scopeProvider: ScopeProvider,
        url: String,
        name: String,
        bundle: Bundle?,
        activity: Activity,
        singleRenderType: RenderType,
        pageName: String?,
        preloadViewFirst: Boolean?,
        from: String?,
        trackId: String?,
        callback: (ReactViewAbs?, isPreload: Boolean, isSSR: Boolean, render: String?) -> Unit
    )
    fun setBundleName(bundleName: String?)
}
