/*
 * Emits Unit on subject each time it runs, so subject must be set before the first run.
 */
package com.lorvodex.utils.async

import io.reactivex.subjects.PublishSubject

private class IdleHandler : Runnable {
    lateinit var subject: PublishSubject<Unit>

    override fun run() {
        subject.onNext(Unit)
    }
}
