/*
 * Turns capture-layer message callbacks into an RxJava stream that subscribers read through
 * observeMessages.
 */
package com.lorvodex.capa.camerakit.listener

import com.lorvodex.library.videoedit.callback.IXavCaptureMessageListener
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * 采集层事件传递使用
 */
class CaptureMessageListener : IXavCaptureMessageListener {

    /**
     * Replays the latest message to new subscribers, so late observers still see it.
     */
    private val subject: BehaviorSubject<CaptureMessage> = BehaviorSubject.create()

    override fun notifyCaptureMessage(bytes: ByteArray?, code: Int) {
        subject.onNext(CaptureMessage(bytes, code))
    }

    fun observeMessages(): Observable<CaptureMessage> {
        return subject.hide()
    }
}
