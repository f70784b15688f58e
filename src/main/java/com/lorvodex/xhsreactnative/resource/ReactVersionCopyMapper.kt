/*
 * Does the same work as CheckCopyCountMapper: it loads ReactFileManager's bundle list, stores it
 * in the shared ref, starts cold-start tracking and emits each bundle. The difference is that the
 * ref arrives through a lateinit property rather than the constructor.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.entities.ReactBundle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref

/***
 * 确定哪些内置 bundle 要复制
 */
class ReactVersionCopyMapper : (Int) -> ObservableSource<out ReactBundle> {
    /**
     * The Int argument is ignored. Only the current bundle list decides what is emitted.
     */
    override fun invoke(it: Int): ObservableSource<out ReactBundle> {
        val result = PatchProxy.proxy1Para(it, this, ReactVersionCopyMapper::class.java, 68051)
        if (result.isSupported) {
            return result.result as ObservableSource<out ReactBundle>
        }
        // Overwriting the ref here lets later handlers read the same list.
        bundlesRef.element = ReactFileManager.getBundleList()
        ReactFileManager.coldStartTracker.start(bundlesRef.element?.size)
        XHSLog.info(
            BusinessType.RN_LOG,
            "ReactFileManager",
            "need copy size ${bundlesRef.element?.size}"
        )
        return Observable.fromIterable(bundlesRef.element)
    }

    /**
     * Must be assigned before invoke, or the first access throws.
     */
    lateinit var bundlesRef: Ref.ObjectRef<List<ReactBundle>>
}
