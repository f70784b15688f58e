/*
 * Wraps a plain callback as an RxJava DisposableObserver: each item goes to the callback and
 * completion is ignored. Errors are only logged in release builds, but in debug builds they are
 * logged and rethrown so they surface as a crash.
 */
package com.lorvodex.utils.ext

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.internal.InternalXyLog
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.observers.DisposableObserver
import io.sentry.android.core.SentryLogcatAdapter

internal class CrashOnErrorObserver<T : Any>(next: (T) -> Unit) : DisposableObserver<T>() {

    val consumer: (T) -> Unit = next

    override fun onNext(t: T) {
        if (PatchProxy.proxyVoid1Para(t, this, CrashOnErrorObserver::class.java, 36048)) {
            return
        }
        consumer(t)
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        if (PatchProxy.proxyVoid1Para(e, this, CrashOnErrorObserver::class.java, 36050)) {
            return
        }
        if (!XYUtilsCenter.isDebug) {
            // The callback's class is logged so the message points at the subscriber that failed.
            InternalXyLog.logError("CrashOnErrorObserver", "caller: ${consumer.javaClass}", e)
        } else {
            SentryLogcatAdapter.e("CrashOnErrorObserver", "caller: ${consumer.javaClass}", e)
            // A RuntimeException is rethrown as it is; any other throwable is wrapped in
            // OnErrorNotImplementedException, which keeps it as the cause.
            throw if (e is RuntimeException) e else OnErrorNotImplementedException(e)
        }
    }
}
