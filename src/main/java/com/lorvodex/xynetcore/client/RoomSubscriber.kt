/*
 * Forwards each non-null room buffer into subject, which must be set before the first callback;
 * null buffers are logged, then dropped.
 */
package com.lorvodex.xynetcore.client

import io.reactivex.subjects.PublishSubject

class RoomSubscriber: RoomCallback {
    lateinit var subject: PublishSubject<ByteArray>

    override fun onRoomMessage(buf: ByteArray?) {
        slog.log("XyLonglink", "publish onRoom, buf:${buf?.size}")
        if (buf != null) {
            subject.onNext(buf)
        }
    }
}
