/*
 * Emits Unit on the subject each run; the subject must be assigned first.
 */
package com.lorvodex.utils.async

import io.reactivex.subjects.PublishSubject

internal class SubscribeIdleHandler : Runnable {
    lateinit var subject: PublishSubject<Unit>
    override fun run() {
        subject.onNext(Unit)
    }
}
