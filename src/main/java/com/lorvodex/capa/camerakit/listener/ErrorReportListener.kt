/*
 * Forwards engine error reports to an RxJava subject, turning both callback forms into
 * XavErrorInfo.
 */
package com.lorvodex.capa.camerakit.listener

import com.lorvodex.library.videoedit.callback.IXavErrorReportListener
import com.lorvodex.library.videoedit.define.XavErrorInfo
import io.reactivex.subjects.BehaviorSubject

class ErrorReportListener : IXavErrorReportListener {

    val errorSubject: BehaviorSubject<XavErrorInfo> = BehaviorSubject.create()

    override fun notifyReportError(code: Int, errorTypeDesc: String?) {
        val errorInfo = XavErrorInfo().apply {
            this.code = code
            this.errorTypeDesc = errorTypeDesc
        }
        errorSubject.onNext(errorInfo)
    }

    override fun notifyReportErrorInfo(errorInfo: XavErrorInfo?) {
        // A null report is dropped rather than emitted, since RxJava subjects reject null items.
        errorInfo?.let {
            errorSubject.onNext(it)
        }
    }
}
