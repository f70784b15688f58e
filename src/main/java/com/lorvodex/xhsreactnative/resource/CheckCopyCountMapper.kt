/*
 * Maps an Int signal to a stream of the bundles that ReactFileManager reports for copying. The
 * list is stored in the shared ref so that later success and failure handlers see the same
 * bundles.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.entities.ReactBundle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref

class CheckCopyCountMapper(private val bundlesRef: Ref.ObjectRef<List<ReactBundle>>) : (Int) -> ObservableSource<out ReactBundle> {
    /**
     * The Int argument is not used in computing the result.
     */
    override fun invoke(it: Int): ObservableSource<out ReactBundle> {
        val result = PatchProxy.proxy1Para(it, this, CheckCopyCountMapper::class.java, 67988)
        if (result.isSupported) {
            return result.result as ObservableSource<out ReactBundle>
        }
        // This replaces the shared list each time the mapper runs, so the handlers read the latest
        // list.
        bundlesRef.element = ReactFileManager.getBundleList()
        // The tracker gets the bundle count, which can be null when the list is null.
        ReactFileManager.coldStartTracker.start(bundlesRef.element?.size)
        XHSLog.info(
            BusinessType.RN_LOG,
            "ReactFileManager",
            "need copy size ${bundlesRef.element?.size}"
        )
        // Emits bundles one at a time in list order. An empty list completes without emitting
        // anything.
        return Observable.fromIterable(bundlesRef.element)
    }
}
