/*
 * Keeps a process-wide pool of React Native instances, all built from the "hammer-app" main
 * bundle, and hands them out by bundle name. createInstance and acquireInstance add instances.
 * borrowInstance reuses a matching instance, or rebinds an idle hammer-app instance to the
 * requested name and schedules a replacement. destroyStale, destroyAll and removeInstance take
 * instances out. Every method that touches the queue locks on the queue itself, and reentrant
 * monitors let acquireInstance and borrowInstance call other pool methods while holding that lock.
 */
package com.lorvodex.xhsreactnative.engine

import com.lorvodex.rn.spi.INSTANCE_STATUS
import com.lorvodex.rn.spi.INSTANCE_TYPE
import com.lorvodex.rn.tracker.RevanStartupLinkErrorType
import com.lorvodex.rn.tracker.RevanStartupLinkMonitor
import com.lorvodex.rn.tracker.RevanStartupLinkRecordInfo
import com.lorvodex.rn.tracker.RevanStartupStage
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhsreactnative.resource.ReactFileManager
import com.lorvodex.xhsreactnative.utils.ReactInstanceUtil
import java.util.Queue
import java.util.concurrent.PriorityBlockingQueue

object XhsRNInstancePool {

    /**
     * Lower priority values sit at the head, but the iteration used by every lookup below does not
     * follow this order, so "first match" means first in iterator order.
     */
    private val instancePool: Queue<XhsRNInstance> = PriorityBlockingQueue(4, Comparator { instance1, instance2 ->
        instance1.priority - instance2.priority
    })

    /**
     * 获取全部实例
     */
    val pool: Queue<XhsRNInstance>
        get() {
            // The lock covers only the return, so callers get the live queue and must lock on it
            // themselves to iterate it.
            synchronized(instancePool) {
                return instancePool
            }
        }

    /**
     * 销毁所有实例
     */
    fun destroyAll() {
        synchronized(instancePool) {
            val iterator = instancePool.iterator()
            while (iterator.hasNext()) {
                val rnInstance = iterator.next()
                // The instance is removed before it is destroyed, and the lock stays held through
                // every destroy call.
                iterator.remove()
                rnInstance.destroy()
            }
        }
    }

    /**
     * 销毁待销毁及脏实例
     */
    fun destroyStale() {
        synchronized(instancePool) {
            val iterator = instancePool.iterator()
            while (iterator.hasNext()) {
                val rnInstance = iterator.next()
                // Catches instances that borrowInstance marked WAITING_DESTROY when their React
                // context had no active instance.
                if (rnInstance.status == INSTANCE_STATUS.WAITING_DESTROY || rnInstance.status == INSTANCE_STATUS.DIRTY) {
                    iterator.remove()
                    rnInstance.destroy()
                }
            }
        }
    }

    /**
     * 创建实例
     */
    fun createInstance(isHostBundle: Boolean, bundleName: String? = null): XhsRNInstance? {
        synchronized(instancePool) {
            // The JS bundle path is always that of "hammer-app"; bundleName only feeds startup
            // tracking and the monitor lookup on failure.
            val realBundleName: String = "hammer-app"
            val info = RevanStartupLinkRecordInfo(RevanStartupStage.RN_CONTAINER_INIT.code)
            val instanceManager = ReactInstanceUtil.createReactInstanceManager(
                false,
                ReactFileManager.getMainJsBundlePath(realBundleName),
                bundleName,
                info
            )
            if (instanceManager == null) {
                // With a null bundleName, as in the delayed refill from borrowInstance, the
                // failure shows only as the null return.
                if (bundleName != null) {
                    val monitor = RevanStartupLinkMonitor.findMonitor(bundleName, RevanStartupStage.RN_CONTAINER_INIT)
                    monitor?.markErrorType(
                        RevanStartupLinkErrorType.hammerNotExist
                    )
                    monitor?.markErrorMsg(
                        "hammer-app不存在"
                    )
                }
                return null
            }
            val rnInstance = XhsRNInstance(instanceManager, realBundleName, isHostBundle, info)
            instancePool.add(rnInstance)
            return rnInstance
        }
    }

    /**
     * 创建实例，非hammer-app类型时标记为空实例并绑定该类型
     */
    fun acquireInstance(type: String, bundleName: String?): XhsRNInstance? {
        synchronized(instancePool) {
            val isAnrHandle: Boolean =
                XhsRNConstant.hostBundles.contains(type)
            val rnInstance = createInstance(isAnrHandle, bundleName)
            // For example, type "foo" gives an instance with type EMPTY and instanceName "foo",
            // which findIdleInstance("foo") or borrowInstance("foo", ...) can then match. For
            // "hammer-app" neither field is set here.
            if (type != "hammer-app") {
                if (rnInstance != null) {
                    rnInstance.type = INSTANCE_TYPE.EMPTY
                }
                if (rnInstance != null) {
                    rnInstance.instanceName = type
                }
            }
            return rnInstance
        }
    }

    /**
     * 找到空闲的实例
     */
    fun findIdleInstance(type: String): XhsRNInstance? {
        synchronized(instancePool) {
            val iterator: Iterator<XhsRNInstance> = instancePool.iterator()
            while (iterator.hasNext()) {
                val rnInstance = iterator.next()
                // Only an exactly IDLE status qualifies, so busy or not-yet-initialized instances
                // are skipped.
                if (rnInstance?.instanceName == type && rnInstance.status === INSTANCE_STATUS.IDLE) {
                    return rnInstance
                }
            }
        }
        return null
    }

    /**
     * 查找可用的 hammer 实例
     */
    private fun findAvailableHammerInstance(): XhsRNInstance? {
        synchronized(instancePool) {
            val iterator: Iterator<XhsRNInstance> = instancePool.iterator()
            while (iterator.hasNext()) {
                val rnInstance = iterator.next()
                // Any hammer-app instance that is not DIRTY counts, busy ones included.
                if (rnInstance?.instanceName == "hammer-app" && rnInstance.status !== INSTANCE_STATUS.DIRTY) {
                    return rnInstance
                }
            }
        }
        return null
    }

    /**
     * 取出构建好的实例
     */
    fun borrowInstance(type: String, setBusy: Boolean, isWarmup: Boolean): XhsRNInstance? {
        synchronized(instancePool) {
            var hammerInstance: XhsRNInstance? = null
            val iterator: Iterator<XhsRNInstance> = instancePool.iterator()
            while (iterator.hasNext()) {
                val rnInstance = iterator.next()
                // Instances that are not yet initialized skip this liveness check. Any other
                // instance without an active React instance is marked WAITING_DESTROY and skipped,
                // but it stays pooled until destroyStale runs.
                if (rnInstance.status !== INSTANCE_STATUS.NOT_INITIALIZED) {
                    val currentReactContext = rnInstance.reactInstanceManager?.getCurrentReactContext()
                    val isHost = currentReactContext?.hasActiveReactInstance() ?: false
                    if (!isHost) {
                        rnInstance.status = INSTANCE_STATUS.WAITING_DESTROY
                        continue
                    }
                }
                if (rnInstance.instanceName == type) {
                    val isIdle: Boolean = (rnInstance.status === INSTANCE_STATUS.IDLE
                            || rnInstance.status === INSTANCE_STATUS.NOT_INITIALIZED)
                    val isNotDirty: Boolean = !(rnInstance.status === INSTANCE_STATUS.DIRTY)
                    val isRefReelased: Boolean = rnInstance.refCount.get() < 1
                    // A keepAlive instance is shared and returned at any status except DIRTY. Any
                    // other instance must be IDLE or NOT_INITIALIZED with a refCount of 0.
                    if ((rnInstance.keepAlive && isNotDirty) || (!rnInstance.keepAlive && isIdle && isRefReelased)) {
                        if (setBusy) {
                            if (rnInstance.instanceName == "hammer-app") {
                                rnInstance.type = INSTANCE_TYPE.HAMMER
                            } else {
                                rnInstance.type = INSTANCE_TYPE.BUSSINESS
                            }
                        }
                        return rnInstance
                    }
                }
                // Keeps the last idle hammer-app instance in iterator order as a fallback.
                if (rnInstance.instanceName == "hammer-app" && rnInstance.status === INSTANCE_STATUS.IDLE) {
                    hammerInstance = rnInstance
                }
            }
            // Without isWarmup the method returns null. Example: borrowing "foo" with setBusy
            // false when only an idle hammer-app instance exists renames that instance "foo",
            // calls acquire, and, since no hammer-app is left, posts createInstance(false) to the
            // main thread after 2000 ms.
            if (hammerInstance != null && isWarmup) {
                hammerInstance.keepAlive = XhsRNConstant.hostBundles
                    .contains(type)
                hammerInstance.instanceName = type
                if (setBusy) {
                    hammerInstance.type = INSTANCE_TYPE.HAMMER
                } else {
                    hammerInstance.acquire()
                }
                if (!hasAvailableHammerInstance()) {
                    LightExecutor.postDelayedOnMain(Runnable { createInstance(false) }, 2000L)
                }
                return hammerInstance
            }
        }
        return null
    }

    /**
     * 获取相同bundle的实例
     */
    fun getInstancesByType(type: String): MutableList<XhsRNInstance> {
        // The list is built under the lock, so later pool changes leave it untouched.
        val instances: MutableList<XhsRNInstance> = ArrayList<XhsRNInstance>()
        synchronized(instancePool) {
            val iterator: Iterator<XhsRNInstance> = instancePool.iterator()
            while (iterator.hasNext()) {
                val rnInstance = iterator.next()
                if (rnInstance?.instanceName == type) {
                    instances.add(rnInstance)
                }
            }
        }
        return instances
    }

    /**
     * 移除实例
     */
    fun removeInstance(instance: XhsRNInstance?) {
        if (instance != null) {
            synchronized(instancePool) {
                val iterator = instancePool.iterator()
                while (iterator.hasNext()) {
                    val pooledInstance = iterator.next()
                    // Matches by identity and removes at most one entry without destroying it. A
                    // null argument does nothing.
                    if (pooledInstance === instance) {
                        iterator.remove()
                        return
                    }
                }
            }
        }
    }

    /**
     * 是否存在可用的 hammer 实例
     */
    fun hasAvailableHammerInstance(): Boolean {
        return findAvailableHammerInstance() != null
    }
}
