package com.lorvodex.library.videoedit.asr

import java.util.concurrent.ExecutorService

object RealtimeASRMessageManager {
    private val listeners = ArrayList<IRealtimeASRMessageListener>()

    @Synchronized
    fun registerBroadcastListener(listener: IRealtimeASRMessageListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun unregisterBroadcastListener(listener: IRealtimeASRMessageListener) {
        listeners.remove(listener)
    }

    @Synchronized
    fun clearAllListeners() {
        listeners.clear()
    }

    @Synchronized
    fun getListenerCount(): Int {
        return listeners.size
    }

    @Synchronized
    fun deliverMessage(message: String) {
        // Runs under the object lock. The loop walks a copy, so a listener may register or
        // unregister from handleMessage without disturbing this delivery.
        for (listener in ArrayList(listeners)) {
            listener.handleMessage(message)
        }
    }

    /**
     * Returns at once. Delivery runs later on an executor thread and still holds the lock for the
     * whole loop.
     */
    fun deliverMessage(message: String, executors: ExecutorService) {
        executors.execute(Runnable {
            deliverMessage(message)
        })
    }
}
