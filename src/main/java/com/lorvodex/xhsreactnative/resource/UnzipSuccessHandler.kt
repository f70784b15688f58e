/*
 * Success callback for the unzip stream. It passes the resulting bundle, which may be null, on to
 * ReactFileManager.
 */
package com.lorvodex.xhsreactnative.resource

import android.app.Application
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.entities.ReactBundle
import kotlin.jvm.internal.Ref

// 解压成功回调
class UnzipSuccessHandler(private val bundlesRef: Ref.ObjectRef<List<ReactBundle>>, private val application: Application) : (ReactBundle?) -> Unit {
    override fun invoke(bundle: ReactBundle?) {
        if (PatchProxy.proxyVoid1Para(bundle, this, UnzipSuccessHandler::class.java, 68011)) {
            return
        }
        // The shared list is read at call time, together with the application.
        ReactFileManager.onBundleInitSuccess(bundle, bundlesRef.element, application)
    }
}
