/*
 * Error callback for the unzip stream. It forwards the throwable, the shared bundle list and the
 * application to ReactFileManager.onBuildInUpdateFailed.
 */
package com.lorvodex.xhsreactnative.resource

import android.app.Application
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.entities.ReactBundle
import kotlin.jvm.internal.Ref

// 解压失败回调
class UnzipFailureHandler(private val bundlesRef: Ref.ObjectRef<List<ReactBundle>>, private val application: Application) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        if (PatchProxy.proxyVoid1Para(throwable, this, UnzipFailureHandler::class.java, 68019)) {
            return
        }
        // The list is read when the callback fires, so it reflects whatever the mapper last
        // stored.
        ReactFileManager.onBuildInUpdateFailed(throwable, bundlesRef.element, application)
    }
}
