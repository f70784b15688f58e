/*
 * Keeps one shared map engine for the whole process and hands it to one holder at a time.
 * acquireEngine cancels any pending teardown and creates the engine on first use. If a different
 * holder currently has the engine, acquireEngine asks it for a snapshot, stores that snapshot in
 * MapStateStore under the old holder's id, and then records the new holder as a weak reference.
 * releaseEngine clears the holder and posts a delayed teardown on the main looper. That task
 * destroys the engine only if no snapshot is stored and no holder is reachable. releaseEngine,
 * acquireEngine, markLoaded and the teardown task all lock the same monitor, the pool object.
 */
package com.lorvodex.xymap.reuse

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.interfaces.IXYMapFactory
import com.lorvodex.xymap.createMapView
import java.lang.ref.WeakReference

/**
 * 地图引擎池
 * 
 * 负责管理地图引擎的获取和释放
 * 
 * 核心功能：
 * - 引擎单例管理：全局唯一引擎实例
 * - 延迟销毁：无持有者时延迟自动销毁
 */
object MapEnginePool {

    /**
     * 引擎静态缓存
     */
    private var engineInfo: EngineInfo? = null

    /**
     * 主线程Handler
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 延迟销毁任务
     */
    private var idleDestroyTask: Runnable? = null// 延时销毁的runnable

    /**
     * 延迟销毁时间（毫秒）
     */
    var idleDestroyDelay = 3000L

    /**
     * 释放引擎
     *
     * 当前持有者调用，标记不再使用
     *
     * @param holder 持有者
     */
    @Synchronized
    fun releaseEngine(holder: IEngineHolder) {
        XHSLog.debugAppLog(TAG, "releaseEngine()")

        // With no engine there is no holder to clear and no teardown to schedule.
        val info = engineInfo ?: return

        // 只有当前持有者才能释放，按持有者ID比较
        if (info.currentHolder?.get()?.getHolderId() == holder.getHolderId()) {
            // Matching is by id, so a different object reporting the same id may release. Once B
            // has acquired, a release from A does nothing and no teardown is scheduled.
            info.currentHolder = null

            XHSLog.infoAppLog(TAG, "releaseEngine()-->engine released by ${holder.getHolderId()}")

            // 开始销毁计时
            scheduleIdleDestroy()
        }
    }

    /**
     * 获取引擎
     *
     * 核心方法：外部调用获取引擎
     * - 如果没有引擎，创建新引擎
     * - 如果有其他持有者，处理资源竞争
     *
     * @param context 上下文
     * @param holder 持有者
     * @return 引擎实例
     */
    @Synchronized
    fun acquireEngine(
        context: Context,
        holder: IEngineHolder,
        useMapScene: String,
        useTextureView: Boolean,
        mapFactory: IXYMapFactory?,
    ): AcquireResult {
        // 1. 取消延迟销毁计时
        cancelIdleDestroy()

        // Only the first acquire after the engine is created, including after a teardown, reports
        // true.
        var isNewlyCreated = false
        // 2. 确保有引擎
        var info = engineInfo
        // When an engine is reused, useMapScene, useTextureView and mapFactory are ignored, and
        // the engine keeps the settings it was built with. A new engine is built from the
        // application context; the !! throws if that is null.
        if (info == null) {
            // 创建新的引擎
            val mapView = createMapView(
                context.applicationContext!!,
                useMapScene = useMapScene,
                useTextureView = useTextureView,
                factory = mapFactory
            )

            engineInfo = EngineInfo(mapView)
            info = engineInfo!!
            isNewlyCreated = true

            XHSLog.infoAppLog(
                TAG,
                "acquireEngine()-->created new engine (useMapScene=$useMapScene, useTextureView=$useTextureView), engine:${info.engine}"
            )
        } else {
            XHSLog.infoAppLog(TAG, "acquireEngine()-->reusing existing engine:${info.engine}")
        }

        // 3. 处理资源竞争
        val currentHolder = info.currentHolder?.get()

        XHSLog.infoAppLog(
            TAG,
            "acquireEngine()-->currentHolder=${currentHolder?.getHolderId()}, newHolder=${holder.getHolderId()}"
        )

        // A cleared weak reference yields null here, so a collected holder counts as absent and is
        // not asked for a snapshot. The same id acquiring again also skips the snapshot.
        if (currentHolder != null && currentHolder.getHolderId() != holder.getHolderId()) {
            XHSLog.infoAppLog(
                TAG,
                "acquireEngine()-->engine is held by ${currentHolder.getHolderId()}, requesting release"
            )

            // 让当前持有者生成状态快照
            val snapshot = currentHolder.takeSnapshot(holder.getHolderId())
            XHSLog.infoAppLog(
                TAG,
                "acquireEngine()-->snapshot saved: ${snapshot != null}, holderId=${currentHolder.getHolderId()}"
            )
            // The snapshot is filed under the old holder's id. The requester's id is only passed
            // to takeSnapshot.
            if (snapshot != null) {// 快照为空则不用保存
                MapStateStore.saveState(currentHolder.getHolderId(), snapshot)
            }
        }

        // 4. 设置新持有者
        info.currentHolder = WeakReference(holder)

        XHSLog.infoAppLog(
            TAG,
            "acquireEngine()-->engine acquired by ${holder.getHolderId()}, isNewlyCreated=$isNewlyCreated"
        )

        // Only a weak reference to the holder is kept, so a holder collected without calling
        // releaseEngine stops counting in isIdle. However, no teardown is scheduled until some
        // releaseEngine call.
        return AcquireResult(info.engine, isNewlyCreated)
    }

    /**
     * 定义返回值结构
     */
    data class AcquireResult(
        val engine: IXYMapViewInternal,
        val isNewlyCreated: Boolean
    )

    /**
     * 是否仍有已保存的状态或当前持有者
     */
    @Synchronized
    fun isIdle(): Boolean {
        /**
         * Returns true while anything still needs the engine: any stored snapshot, or a reachable
         * holder. The teardown task skips destruction when this is true.
         */
        if (!MapStateStore.isEmpty()) {// 有组件保存了状态 即表示true
            return true
        }
        return engineInfo?.currentHolder?.get() != null// 如果单例持有的注册组件不为空 表示仍在使用
    }

    /**
     * 引擎是否已加载
     */
    @Synchronized
    fun isEngineLoaded(): Boolean {
        // False both before markLoaded is called and when no engine exists.
        return engineInfo?.isLoaded ?: false
    }

    /**
     * 标记地图引擎已加载
     *
     * 地图引擎一旦加载成功，后续页面不需要再等待回调，可以立即显示。
     * 引擎被销毁后标志随之失效。
     */
    @Synchronized
    fun markLoaded() {
        // Does nothing without an engine. The flag lives in EngineInfo, so a new engine created
        // after teardown starts unloaded again.
        engineInfo?.isLoaded = true
    }

    /**
     * 销毁引擎
     *
     * 真正销毁引擎，清理所有资源
     */
    @Synchronized
    private fun destroyEngine() {
        XHSLog.infoAppLog(TAG, "destroyEngine()-->destroying engine")

        // engineInfo is cleared before the holder is notified and onDestroy runs, so any pool call
        // made from those callbacks already sees no engine.
        val info = engineInfo ?: return

        // 清除缓存
        engineInfo = null

        // 通知当前持有者
        val currentHolder = info.currentHolder?.get()
        currentHolder?.onEngineDestroyed()

        // 销毁引擎
        info.engine.onDestroy()
    }

    /**
     * 安排延迟销毁
     *
     * 当引擎没有持有者时，延迟 idleDestroyDelay 毫秒后自动销毁
     */
    private fun scheduleIdleDestroy() {
        // 取消之前的计时
        cancelIdleDestroy()

        // The check runs when the task fires rather than when it is posted, so it reflects holders
        // and snapshots as of that moment.
        idleDestroyTask = Runnable {
            // 使用 synchronized 确保原子性
            synchronized(this) {
                // 如果这段时间没有其他组件使用或者保存状态，那么就执行引擎物理销毁
                if (isIdle()) {
                    XHSLog.infoAppLog(
                        TAG,
                        "scheduleIdleDestroy()-->engine has holder, skip destroy"
                    )
                    return@Runnable
                }

                XHSLog.infoAppLog(
                    TAG,
                    "scheduleIdleDestroy()-->engine idle timeout, destroying"
                )

                MapStateStore.clearAll()

                destroyEngine()
            }
        }

        // Example: with the default 3000 ms, a release at time t leads to the check at t+3000 ms,
        // unless an acquire cancels it first. A further release restarts the count.
        mainHandler.postDelayed(idleDestroyTask!!, idleDestroyDelay)

        XHSLog.debugAppLog(
            TAG,
            "scheduleIdleDestroy()-->scheduled destroy after ${idleDestroyDelay}ms"
        )
    }

    /**
     * 取消延迟销毁
     */
    private fun cancelIdleDestroy() {
        // Does nothing when no task is pending; removing a task that has already run has no
        // effect.
        idleDestroyTask?.let {
            mainHandler.removeCallbacks(it)
            idleDestroyTask = null
            XHSLog.debugAppLog(TAG, "cancelIdleDestroy()-->destroy cancelled")
        }
    }

    /**
     * 引擎信息
     * */
    private data class EngineInfo(
        val engine: IXYMapViewInternal,
        var currentHolder: WeakReference<IEngineHolder>? = null,
        /**
         * Engine Loaded 标志
         *
         * 创建时为 false，由 markLoaded() 置为 true
         */
        var isLoaded: Boolean = false,
    )

    private const val TAG = "MapEnginePool"
}
