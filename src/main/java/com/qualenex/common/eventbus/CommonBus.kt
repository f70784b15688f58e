/*
 * App-wide event bus. Each posted event passes through one locked PublishSubject, and observers
 * filter by class, so they receive only events posted after they subscribe.
 */
package com.qualenex.common.eventbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object CommonBus {
    // 1. 【线程安全的事件总线】使用 SyncSerializedSubject 串行化多线程发送的事件
    private val subject = SyncSerializedSubject(PublishSubject.create<Any>())

    // 2. 发送事件
    fun post(event: Any) {
        subject.onNext(event)
    }

    // 3. 监听特定类型的事件 (利用 ofType 高度解耦)
    fun <T : Any> observe(eventType: Class<T>): Observable<T> {
        return subject.ofType(eventType)
    }
}
