/*
 * Forwards each non-null chat buffer into subject, which must be set before the first callback;
 * null buffers are logged, then dropped.
 */
package com.lorvodex.xynetcore.client

import io.reactivex.subjects.PublishSubject

class ChatSubscriber: ChatCallback {
    lateinit var subject: PublishSubject<ByteArray>

    override fun onChatMessage(buf: ByteArray?) {
        slog.log("XyLonglink", "publish onChat, buf:${buf?.size}")
        if (buf != null) {
            subject.onNext(buf)
        }
    }
}
