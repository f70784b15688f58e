/*
 * Keeps a process-wide registry of APM listeners and a small pool of ApmBuilder objects.
 * notifyListeners walks the registry, and for each entry subscribed to the measurement name it
 * clones the client builder and hands delivery to that entry's executor, which calls deliverEvent.
 * Builders come from obtainBuilder and go back through recycleBuilder, and the pool is used only
 * while the configuration flag is on. The enabled flag gates notifications only.
 */
package com.lorvodex.smarttracking.core

import androidx.annotation.WorkerThread
import androidx.core.util.Pools
import com.lorvodex.smarttracking.Agent
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import kotlin.jvm.JvmStatic
import red.data.platform.apm_tracker.ApmTrackerClientModel

object Apm {
    /**
     * Holds at most 6 idle builders; releasing into a full pool drops the builder, and releasing
     * one already in the pool throws.
     */
    private val builderPool = Pools.SynchronizedPool<ApmBuilder>(6)
    /**
     * Copy-on-write, so notifyListeners iterates a snapshot even while entries are removed on
     * other threads.
     */
    private val listeners: CopyOnWriteArrayList<ApmListenerInfo> = CopyOnWriteArrayList<ApmListenerInfo>()
    @JvmField
    var enabled: Boolean = true

    // 仅在配置开启时才从对象池中复用 ApmBuilder
    @WorkerThread
    @JvmStatic
    fun obtainBuilder(): ApmBuilder {
        if (Agent.getConfiguration().isApmBuilderPoolEnabled()) {
            // An empty pool returns null, so a fresh builder is made.
            return builderPool.acquire() ?: ApmBuilder()
        }
        return ApmBuilder()
    }

    @WorkerThread
    @JvmStatic
    fun recycleBuilder(apmBuilder: ApmBuilder) {
        if (Agent.getConfiguration().isApmBuilderPoolEnabled()) {
            builderPool.release(apmBuilder)
        }
    }

    /**
     * 移除APM数据监听接口
     * @param listener 监听器
     */
    fun unregisterListener(listener: ApmListener) {
        // Matches by identity, so every entry holding this exact listener object is removed,
        // whatever its biz.
        listeners.removeAll { info -> info.listener === listener }
    }

    /**
     * 移除APM数据监听接口
     * @param bizName 业务名
     */
    fun unregisterListener(bizName: String) {
        // Removes every entry whose biz equals the name, whichever listener it holds.
        listeners.removeAll { info -> info.biz == bizName }
    }

    @JvmStatic
    fun notifyListeners(apmClientBuilder: ApmTrackerClientModel.ApmClientTracker.Builder?, measurementName: String) {
        if (!enabled) {
            return
        }
        for (info: ApmListenerInfo in listeners) {
            try {
                // Entries with an empty event list never match; matching is by exact name.
                if (!info.events.isEmpty() && info.events.contains(measurementName)) {
                    // Taken on the calling thread, because delivery runs later on the entry's
                    // executor.
                    val snapshot = apmClientBuilder?.clone()
                    info.executor.execute(Runnable {
                        deliverEvent(
                            info, snapshot, measurementName
                        )
                    })
                }
            } catch (e: Throwable) {
                // Failures from an unset entry field, the clone or a rejecting executor are
                // logged, and the loop goes on to the next entry.
                XHSLog.errorAppLogWithThrowable("APM", "Error executing listener for biz: " + info.biz, e)
            }
        }
    }

    fun deliverEvent(
        info: ApmListenerInfo, builder: ApmTrackerClientModel.ApmClientTracker.Builder?,
        measurementName: String
    ) {
        // 每个监听器拿到的是 builder 的拷贝
        if (builder != null) {
            // notifyListeners passes a snapshot taken when it is called, so later changes to the
            // original builder are not visible to the listener.
            info.listener.onEvent(builder.clone(), measurementName)
        } else {
            info.listener.onEvent(null, measurementName)
        }
    }

    /**
     * All four fields are lateinit, so equals, hashCode and toString throw if any is unset; fill
     * them before comparing or hashing.
     */
    class ApmListenerInfo {
        lateinit var biz: String
        lateinit var listener: ApmListener
        lateinit var events: List<String>
        lateinit var executor: Executor

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApmListenerInfo) return false

            if (biz != other.biz) return false
            if (events != other.events) return false
            if (listener != other.listener) return false
            if (executor != other.executor) return false

            return true
        }

        override fun hashCode(): Int {
            var result = biz.hashCode()
            result = 31 * result + events.hashCode()
            result = 31 * result + listener.hashCode()
            result = 31 * result + executor.hashCode()
            return result
        }

        override fun toString(): String {
            return "ApmListenerInfo(biz=$biz, events=$events, listener=$listener, executor=$executor)"
        }
    }

    interface ApmListener {
        fun onEvent(
            apmClientBuilder:
            ApmTrackerClientModel.ApmClientTracker.Builder?, measurementName: String
        )
    }
}
