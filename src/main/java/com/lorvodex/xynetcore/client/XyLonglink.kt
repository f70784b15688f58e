/*
 * Singleton entry to the long link: connect asks LongLinkGlobal to make sure the link named
 * default is connected, and push topics become Rx streams. subscribePush wraps a per-topic
 * PushCallback around a PublishSubject and stores it in pushCallbacks, so each onPush for that
 * callback emits into the subject. Disposing the returned Observable removes the topic's entry
 * again.
 */
package com.lorvodex.xynetcore.client

import android.content.Context
import com.lorvodex.longlink.GlobalContext
import com.lorvodex.longlink.LongLinkGlobal
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

@Deprecated("不建议使用本类")
object XyLonglink {
    var callback: Callback? = null
        private set

    var chatCallback: ChatCallback? = null
        private set

    var roomCallback: RoomCallback? = null
        private set

    /**
     * Holds one callback per topic, in insertion order. add and unsubscribe lock on the map
     * itself, and adding a topic again replaces its earlier callback.
     */
    val pushCallbacks = linkedMapOf<String, PushCallback>()

    fun subscribePush(topic: String): Observable<PushCallback.PushData> {
        LongLinkBridge.pushClient
        val observable = PublishSubject.create<PushCallback.PushData>()
        val pushCallback = object : PushCallback {
            override fun onPush(pushData: PushCallback.PushData) {
                slog.log("XyLonglink", "publish push: $topic")
                observable.onNext(pushData)
            }
        }

        addPushCallback(topic, pushCallback)

        // Disposal removes whatever callback is stored for topic at that moment.
        return observable.doOnDispose {
            unsubscribePush(topic)
        }.subscribeOn(Schedulers.computation())
    }

    fun addPushCallback(topic: String, callback: PushCallback) {
        synchronized(pushCallbacks) {
            pushCallbacks.put(topic, callback)
        }
    }

    fun unsubscribePush(topic: String) {
        synchronized(pushCallbacks) {
            pushCallbacks.remove(topic)
        }
    }

    fun connect() {
        LongLinkGlobal.makeSureConnected("default")
    }

    fun disconnect() {
        LongLinkGlobal.makeSureConnected("default")
    }

    fun reconnect() {
        LongLinkGlobal.manualPingPong("default")
    }

    interface Callback {
        fun onUserIdChanged(uid: String?)

        fun onAvailabilityChanged(available: Boolean)

        fun onStatusChanged(status: Int, desc: String)

        fun onError(status: Int, desc: String)
    }

    /**
     * The app context that LongLinkGlobal.init stored, or null before init.
     */
    fun getContext(): Context? = runCatching { GlobalContext.appContext }.getOrNull()
}
