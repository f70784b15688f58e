/*
 * Process-wide event bus. post pushes any object into a lock-serialized PublishSubject, and
 * observeEvents narrows that single stream to one class. Because it is a PublishSubject,
 * subscribers only see events posted after they subscribe. Both methods first let PatchProxy
 * handle the call.
 */
package com.lorvodex.utils.rx

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 统一的事件总线，使用 Observable 来接收
 */
object CommonBus {

    private val bus = SyncSerializedSubject<Any>(PublishSubject.create())

    /**
     * Returns the object itself, so Java callers can reach it through getInstance().
     */
    val instance: CommonBus get() = this

    /**
     * 发送事件
     *
     * @param event
     */
    fun post(event: Any) {
        if (PatchProxy.proxyVoid1Para(event, this, CommonBus::class.java, 36450)) {
            return
        }
        bus.onNext(event)
    }

    /**
     * 返回指定类型事件的 Observable
     *
     * @param eventType 事件类型
     * @param T  指定接受事件的类型
     * @return Observable
     */
    fun <T> observeEvents(eventType: Class<T>): Observable<T> {
        val result: PatchProxyResult = PatchProxy.proxy1Para(eventType, this, CommonBus::class.java, 36451)
        if (result.isSupported) {
            return result.result as Observable<T>
        }
        // ofType passes only events that are instances of eventType, subclasses included, cast to
        // T. All other posted events are dropped for this observer.
        val t: Observable<T> = bus.ofType(eventType)
        return t
    }
}
