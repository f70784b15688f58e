/*
 * Manages the shared pool of React Native instances. Callers get instances through
 * acquireInstance, which first borrows a pooled instance and otherwise asks XhsRNInstancePool for
 * a new one. It then marks the instance in use unless the request is a preload. Warm-up runs once
 * on a background executor and preloads each configured bundle only while the memory checks pass.
 * Cleanup destroys instances that are not USING, either by bundle, by age, or all except one idle
 * hammer-app. Cleanup, counting and acquiring run under this object's monitor, while reset and
 * findInstance delegate to the pool without it.
 */
package com.lorvodex.xhsreactnative.engine

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.rn.spi.INSTANCE_STATUS
import com.lorvodex.rn.spi.INSTANCE_TYPE
import com.lorvodex.rn.spi.IRNInstance
import com.lorvodex.rn.spi.IRNInstanceManager
import com.lorvodex.rn.tracker.RevanStartupLinkErrorType
import com.lorvodex.rn.tracker.RevanStartupLinkMonitor
import com.lorvodex.rn.tracker.RevanStartupStage
import com.lorvodex.scalpel.memory.MemSummary
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.entities.CacheEngineMemory
import com.lorvodex.xhsreactnative.util.MemoryUtils
import com.lorvodex.xhsreactnative.util.XhsReactUtils

@Service
object XhsRNInstanceManager : IRNInstanceManager {
    //避免多次预加载
    private var warmedUp = false

    /**
     * Destroys every instance that is not USING, removes it through the iterator and returns the
     * destroyed names. Only the first IDLE hammer-app met is kept. For example, with two idle
     * hammer-app entries and one idle lancer, the first hammer-app survives and the result is
     * hammer-app and lancer.
     */
    override fun getInstanceNames(): ArrayList<String> {
        XHSLog.infoAppLog("XhsRNInstanceManager", "clearInvalidInstanceImmediately")
        val destroyedInstances = arrayListOf<String>()
        synchronized(this) {
            var idleHomeInstanceCount = 0
            val iterator = XhsRNInstancePool.pool.iterator()
            while (iterator.hasNext()) {
                val instance = iterator.next()
                if (instance.status != INSTANCE_STATUS.USING) {
                    // 只保留1份空闲的hammer-app
                    if (
                            instance.instanceName == "hammer-app"
                            && instance.status == INSTANCE_STATUS.IDLE
                            && idleHomeInstanceCount < 1
                    ) {
                        idleHomeInstanceCount++
                        continue
                    }
                    iterator.remove()
                    instance.destroy()
                    destroyedInstances.add(instance.instanceName)
                }
            }
        }
        return destroyedInstances
    }

    /**
     * Returns true when the config is disabled or the current context is not an Activity.
     * Otherwise it returns false if either the heap headroom or the free device memory is below
     * its configured threshold.
     */
    fun canWarmupInstance(): Boolean {
        val conf = defaultCenter.getValueJustOnceNotNull("andr_cache_engine_free_memory_size", object : TypeToken<CacheEngineMemory>() {}.type, CacheEngineMemory())
        if (!conf.enable) {
            XHSLog.infoAppLog("XhsRNInstanceManager", "canWarmupInstance true")
            return true
        }
        val shouldFreeVmSize = conf.shouldFreeVmSizeGB
        val shouldFreeDeviceMemory = conf.shouldFreeDeviceMemoryMB

        // For example, with 400 MB of Java heap used, freeVmSize is 112, so a threshold of 200
        // refuses warm-up.
        val freeVmSize = 512 - (MemSummary.javaHeap.used / 1024 / 1024)
        val context = XYUtilsCenter.getContext()
        // 只有当前上下文为Activity时才检查内存
        if (context is Activity) {
            val memFree = MemoryUtils.availableMemoryMb(context)
            XHSLog.infoAppLog("XhsRNInstanceManager", "cacheEngine: freeVmSize=$freeVmSize, memFree=$memFree, shouldFreeVmSize=$shouldFreeVmSize, shouldFreeDeviceMemory=$shouldFreeDeviceMemory")
            if (shouldFreeVmSize > freeVmSize) {
                XHSLog.infoAppLog("XhsRNInstanceManager", "cacheEngine: free vm size is not enough")
                return false
            }
            if (shouldFreeDeviceMemory > memFree) {
                XHSLog.infoAppLog("XhsRNInstanceManager", "cacheEngine: free memory size is not enough")
                return false
            }
        }
        XHSLog.infoAppLog("XhsRNInstanceManager", "canWarmupInstance true")
        return true
    }

    // 销毁最老的IDLE实例
    fun destroyOldestIdleInstance() {
        // Candidates are IDLE or NOT_INITIALIZED instances whose busy flag is set. The one with
        // the smallest createTime is destroyed, and nothing happens if none match. No iterator
        // removal is done here.
        synchronized(this) {
            var oldestIdleInstance: XhsRNInstance? = null
            XhsRNInstancePool.pool.forEach {
                if (it.status == INSTANCE_STATUS.IDLE || it.status == INSTANCE_STATUS.NOT_INITIALIZED) {
                    if (it.busy && (oldestIdleInstance == null || it.createTime < oldestIdleInstance!!.createTime)) {
                        oldestIdleInstance = it
                    }
                }
            }
            oldestIdleInstance?.destroy()
        }
    }

    /**
     * Uses the same filter as destroyOldestIdleInstance, so a positive count means that method had
     * a candidate when counted.
     */
    fun countIdleInstances(): Int {
        var count = 0
        synchronized(this) {
            XhsRNInstancePool.pool.forEach {
                if (
                    (it.status == INSTANCE_STATUS.IDLE || it.status == INSTANCE_STATUS.NOT_INITIALIZED)
                    && it.busy
                ) {
                    count++
                }
            }
        }
        return count
    }
    /**
     * A preload leaves the instance unacquired, while a normal request calls acquire(). When
     * updateType is set, the type becomes HAMMER for hammer-app and BUSSINESS for any other name.
     */
    fun acquireInstance(bundleType: String, preload: Boolean, updateType: Boolean, parentPageID: String?): IRNInstance? {
        synchronized(this) {
            XhsRNInstancePool.borrowInstance(bundleType, true, preload)?.let {
                if (!preload) {
                    it.acquire()
                }
                if (updateType) {
                    it.type = if (it.instanceName == "hammer-app") {
                        INSTANCE_TYPE.HAMMER
                    } else {
                        INSTANCE_TYPE.BUSSINESS
                    }
                }
                return it
            }
            val instance = XhsRNInstancePool.acquireInstance(bundleType, parentPageID)
            // On failure, the startup monitor for the parent page's RN_CONTAINER_INIT stage, if
            // one exists, gets an engine error. A null parentPageID skips this marking.
            if (instance == null) {
                parentPageID?.run {
                    val monitor = RevanStartupLinkMonitor.findMonitor(this, RevanStartupStage.RN_CONTAINER_INIT)
                    monitor?.markErrorType(RevanStartupLinkErrorType.engineError)
                    monitor?.markErrorMsg("引擎创建失败")
                }
                return null
            }
            if (!preload) {
                instance.acquire()
            }
            if (updateType) {
                instance.type = if (instance.instanceName == "hammer-app") {
                    INSTANCE_TYPE.HAMMER
                } else {
                    INSTANCE_TYPE.BUSSINESS
                }
            }
            return instance
        }
    }

    /**
     * 销毁该类型下未在使用的实例
     */
    override fun recycleInstances(bundleType: String) {
        // A USING instance is never destroyed here. It is only flagged with markJsError, and only
        // when keepAlive is set.
        synchronized(this) {
            XhsRNInstancePool.getInstancesByType(bundleType).forEach {
                // 销毁非使用中
                if (it.status != INSTANCE_STATUS.USING) {
                    it.destroy()
                } else {
                    // 使用中的保活引擎只做标记
                    if (it.keepAlive && it.status == INSTANCE_STATUS.USING) {
                        it.markJsError()
                    }
                }
            }
        }
    }

    // 预热warmUpBundles中的实例
    override fun warmupInstance() {
        // The flag is checked and set under the lock, so only the first call schedules the task.
        // It is set before the bundle check, so a failed check is not retried.
        synchronized(this) {
            if (warmedUp) return
            warmedUp = true
            LightExecutor.submitNamedFunction("warm_up_rn_instance") task@{
                // hammer-app 本地包检查未通过则不预热
                if (!XhsReactUtils.checkLocalBundleHBC("hammer-app")) {
                    return@task
                }

                XhsRNConstant.warmUpBundles.forEach {
                    // Memory is rechecked before each bundle. return@forEach skips only that
                    // bundle and does not stop the loop.
                    if (!canWarmupInstance()) return@forEach
                    preloadInstance(it, true)
                }
            }
            return
        }
    }

    /**
     * 预加载实例
     * 每次调用都会创建一个实例或者借一个可用的实例
     */
    override fun preloadInstance(bundleType: String, updateType: Boolean, parentPageID: String?): IRNInstance? {
        return acquireInstance(bundleType, true, updateType, parentPageID)
    }

    /**
     * 根据包名获取实例
     * 每次调用都会创建一个实例或者借一个可用的实例
     */
    override fun getOrCreateInstance(bundleType: String, parentPageID: String?): IRNInstance? {
        // Unlike preloadInstance, this calls acquire() and leaves the instance type unchanged.
        return acquireInstance(bundleType, false, false, parentPageID)
    }

    /**
     * 根据包名查找实例
     */
    override fun reset() {
        // Delegates to destroyStale without taking this object's lock.
        XhsRNInstancePool.destroyStale()
    }

    override fun findInstance(bundleType: String): IRNInstance? {
        // Delegates without the lock and without calling acquire().
        return XhsRNInstancePool.findIdleInstance(bundleType)
    }
}
