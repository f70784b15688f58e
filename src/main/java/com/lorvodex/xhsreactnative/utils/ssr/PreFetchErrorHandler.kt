/*
 * Handles a failed first-screen request: it logs the throwable's message, reports a failed render
 * to the APM tracker (using "crashed" for a null message), then emits a failed status carrying the
 * preload flag.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import com.lorvodex.rn.tracker.SSRApmTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.subjects.BehaviorSubject

class PreFetchErrorHandler : (Throwable) -> Unit {

    /**
     * Must be assigned before invoke runs, or the access throws.
     */
    lateinit var subject: BehaviorSubject<SSRRequestStatus>

    var isPreload = false

    override fun invoke(throwable: Throwable) {
        if (PatchProxy.proxyVoid1Para(throwable, this, PreFetchErrorHandler::class.java, 71104)) {
            return
        }
        XHSLog.debugAppLog("ssr ==>", "SSR请求失败: ${throwable.message}")
        SSRApmTrack.ssrRenderTracker(false, throwable.message ?: "crashed", false)
        subject.onNext(SSRRequestStatus(false, isPreload))
    }
}
