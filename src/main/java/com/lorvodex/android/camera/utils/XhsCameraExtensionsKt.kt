/*
 * Caches the camera ID list and per-camera characteristics in process-wide fields so repeated
 * lookups can skip the camera service call. V1 does its whole lookup under cameraIdLock and caches
 * in memory only. V2 reads memory and then key-value storage without the lock, and takes the lock
 * only on a double miss. Under the lock it re-checks memory, then fetches on a helper thread with
 * a five-second wait. When enableTwoStrategy is false, every call queries the service but still
 * refreshes the caches. Failures and timeouts return an empty array, or null for characteristics,
 * instead of throwing.
 */
package com.lorvodex.android.camera.utils

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Volatile so the lock-free read in V2 sees an array that another thread stored, whether under the
 * lock or from the KV loader.
 */
@Volatile
internal var cachedCameraIds: Array<String>? = null
/**
 * Shared monitor that serializes the service fetches of V1 and V2 against each other.
 */
internal var cameraIdLock = Any()
/**
 * Keyed by camera ID; no shown code removes entries.
 */
internal val characteristicsCache = ConcurrentHashMap<String, CameraCharacteristics>()

/**
 * 带超时的 IPC 获取摄像头 ID 列表。
 */
private fun fetchCameraIdListWithTimeout(cameraManager: CameraManager): Array<String> {
    // Written by the worker thread; the latch's countDown/await pairing makes the value visible
    // here once await returns true.
    var ids: Array<String>? = null
    val latch = CountDownLatch(1)
    // The call runs on its own named thread so the caller can give up waiting while the call is
    // still blocked.
    val task = LightExecutor.submitNamedFunctionNewThread("CameraIdListIPC",
        {
            try {
                // 在独立线程中执行 IPC
                ids = cameraManager.getCameraIdList()
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("CameraIdCache", "getCameraIdList IPC error: ${e.message}", e)
            } finally {
                // Counting down in finally releases the waiter even on an exception, in which case
                // ids stays null and an empty array is returned.
                latch.countDown()
            }
        })
    val completed = latch.await(5, TimeUnit.SECONDS)
    if (!completed) {
        XHSLog.errorAppLog("CameraIdCache", "getCameraIdList IPC timeout after 5s")
        try {
            task.cancel(true)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("CameraIdCache", "cancel CameraIdListIPC task failed: ${e.message}", e)
        }
        // An empty result is never persisted by saveCameraIds, so the next call fetches again.
        return emptyArray()
    }
    return ids ?: emptyArray()
}

/**
 * With the flag on, a cached entry is returned without a service call; with it off, every call
 * queries the service and overwrites the cache, so a later flag-on call sees the newest value.
 */
fun CameraManager.getCameraCharacteristicsCached(deviceId: String, enableTwoStrategy: Boolean): CameraCharacteristics? {
    return try {
        if (enableTwoStrategy) {
             // This return leaves the whole function, skipping the store below.
             characteristicsCache[deviceId]?.let { return it }
             val char = getCameraCharacteristics(deviceId)
             characteristicsCache[deviceId] = char
             char
        } else {
             val char = getCameraCharacteristics(deviceId)
             characteristicsCache[deviceId] = char
             char
        }
    } catch (e: Exception) {
        Logger.logWarn("CameraUtils", "Failed to get camera characteristics for $deviceId: ${e.message}", null)
        null
    }
}

/**
 * The lock is held for the entire lookup, cache read included, so concurrent callers queue even on
 * a memory hit.
 */
fun CameraManager.getCameraIdListV1(enableTwoStrategy: Boolean): Array<String> {
    val startTime = System.currentTimeMillis()
    synchronized(cameraIdLock) {
        val lockWaitTime = System.currentTimeMillis() - startTime
        if (lockWaitTime > 0) {
            Logger.logDebug("CameraIdCache", "V1 lock wait cost: ${lockWaitTime}ms, thread: ${Thread.currentThread().name}")
        }
        return try {
            if (enableTwoStrategy) {
                cachedCameraIds?.let {
                    val duration = System.currentTimeMillis() - startTime
                    Logger.logDebug("CameraIdCache", "V1 hit memory cache, cost: ${duration}ms")
                    return it
                }
                // Plain call with no timeout, so threads waiting on cameraIdLock wait as long as
                // it takes.
                val ids = getCameraIdList()
                // An empty array is stored here as well and counts as a hit on later flag-on
                // calls, since only null is a miss.
                cachedCameraIds = ids
                val duration = System.currentTimeMillis() - startTime
                Logger.logDebug("CameraIdCache", "V1 IPC fetch, , cost: ${duration}ms")
                ids
            } else {
                val ids = getCameraIdList()
                cachedCameraIds = ids
                val duration = System.currentTimeMillis() - startTime
                Logger.logDebug("CameraIdCache", "V1 IPC fetch (no cache), cost: ${duration}ms")
                ids
            }
        } catch (e: Throwable) {
            val duration = System.currentTimeMillis() - startTime
            Logger.logWarn("CameraIdCache", "V1 getCameraIdList failed, cost: ${duration}ms", e)
            emptyArray()
        }
    }
}

/**
 * V2 版本：锁外读缓存，减少锁竞争。
 *
 * 优化点：
 * 1. 读缓存操作（cachedCameraIds 和 XhsKV）不需要在锁内执行，提前检查并返回
 * 2. 只有在需要进行 IPC 调用时才获取锁
 * 3. 使用 double-check 模式确保线程安全
 */
fun CameraManager.getCameraIdListV2(enableTwoStrategy: Boolean): Array<String> {
    val startTime = System.currentTimeMillis()
    if (enableTwoStrategy) {
        return try {
            // 第一步：锁外尝试读缓存，如果命中直接返回，不需要加锁
            cachedCameraIds?.let {
                val duration = System.currentTimeMillis() - startTime
                XHSLog.debugAppLog("CameraIdCache", "V2 hit memory cache (no lock), cost: ${duration}ms")
                return it
            }
            // 锁外尝试读 KV 缓存
            loadCameraIdsFromKv()?.let {
                val duration = System.currentTimeMillis() - startTime
                XHSLog.infoAppLog("CameraIdCache", "V2 hit KV cache (no lock), cost: ${duration}ms")
                return it
            }
            // 第二步：缓存未命中，需要 IPC 调用，获取锁进行 double-check
            XHSLog.infoAppLog("CameraIdCache", "V2 cache all miss, acquiring lock, thread: ${Thread.currentThread().name}")
            synchronized(cameraIdLock) {
                val lockWaitTime = System.currentTimeMillis() - startTime
                XHSLog.infoAppLog("CameraIdCache", "V2 lock acquired, wait cost: ${lockWaitTime}ms")
                // Double-check：其他线程可能已经填充了缓存
                cachedCameraIds?.let {
                    val duration = System.currentTimeMillis() - startTime
                    XHSLog.infoAppLog("CameraIdCache", "V2 hit memory cache (double-check) cost: ${duration}ms")
                    // Yields the cached array as the value of the synchronized block, which the
                    // try then returns.
                    return@synchronized it
                }
                // 执行实际的 IPC 调用（带超时保护）
                val ids = fetchCameraIdListWithTimeout(this)
                // Empty results are not saved, so after a timeout or failure a later call repeats
                // the fetch.
                saveCameraIds(ids)
                val duration = System.currentTimeMillis() - startTime
                XHSLog.infoAppLog("CameraIdCache", "V2 IPC fetch, cost: ${duration}ms")
                ids
            }
        } catch (e: Throwable) {
            val duration = System.currentTimeMillis() - startTime
            XHSLog.errorAppLogWithThrowable("CameraIdCache", "V2 getCameraIdList failed, cost: ${duration}ms", e)
            emptyArray()
        }
    }
    // Flag off: caches are never read, but each successful fetch still refreshes them for later
    // flag-on calls.
    return synchronized(cameraIdLock) {
        val lockWaitTime = System.currentTimeMillis() - startTime
        XHSLog.infoAppLog("CameraIdCache", "V2 lock wait cost (no cache): ${lockWaitTime}ms, thread: ${Thread.currentThread().name}")
        try {
            // 非两段式策略：直接 IPC，同样带超时保护
            val ids = fetchCameraIdListWithTimeout(this)
            saveCameraIds(ids)
            val duration = System.currentTimeMillis() - startTime
            XHSLog.infoAppLog("CameraIdCache", "V2 IPC fetch (no cache), cost: ${duration}ms")
            ids
        } catch (e: Throwable) {
            val duration = System.currentTimeMillis() - startTime
            XHSLog.errorAppLogWithThrowable("CameraIdCache", "V2 getCameraIdList (no cache) failed, cost: ${duration}ms", e)
            emptyArray()
        }
    }
}

/**
 * 从 KV 存储中读取相机 ID 列表
 */
private fun loadCameraIdsFromKv(): Array<String>? {
    val str = XhsKV.getDefaultKV().getString("camera_ids_cache", "")
    // Both a null and an empty string count as a miss.
    if (str.isNullOrEmpty()) {
        return null
    }
    // Splits the stored comma list, e.g. "0,1,2" becomes ["0","1","2"].
    val ids = str.split(",").toTypedArray()
    // 读到 KV 后也顺带更新内存缓存
    cachedCameraIds = ids
    return ids
}

/**
 * 保存相机 ID 列表到内存和 KV 存储
 */
private fun saveCameraIds(ids: Array<String>) {
    // Only a non-empty list is kept, in memory and KV, so an empty result is fetched again later.
    if (ids.isNotEmpty()) {
        cachedCameraIds = ids
        // Stored as a comma-joined string, e.g. ["0","1"] becomes "0,1", the format
        // loadCameraIdsFromKv splits.
        XhsKV.getDefaultKV().putString("camera_ids_cache", ids.joinToString(","))
    }else{
        XHSLog.debugAppLog("camera-", "saveCameraIds, ids is null")
    }
}
