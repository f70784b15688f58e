/*
 * Fetches the master lens list at most once per cache window and shares it between a background
 * preload started from suggestions and a foreground load when the sheet opens. Both paths call
 * claimLoad under the shared lock. The first caller becomes leader and runs completeLoad, which
 * fetches, caches a non-empty result with its time and completes the shared deferred. Later
 * callers receive that same deferred. A failed or empty fetch records a failure time, and that
 * blocks new background preloads until the cooldown has passed.
 */
package com.qualenex.diandian.godcamera.preload

import android.app.Application
import com.qualenex.diandian.godcamera.bean.MasterLens
import com.qualenex.diandian.godcamera.config.GodCameraConfigs
import com.qualenex.diandian.godcamera.constants.GodCameraConstants
import com.qualenex.diandian.godcamera.model.GodCameraSug
import com.qualenex.diandian.godcamera.repository.GodCameraRepository
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 大师镜头接口预取管理器（单飞模式）。
 *
 * 架构说明：
 * ```
 * 执行路径:  preloadIfNeeded()   ──── cache miss ──→ claimLoad() → completeLoad() → loadAndCache()
 *             └── 异步 launch ────── cache hit ──→ skip
 *             └── loading ───────── in-flight ──→ skip(依赖单飞)
 *
 *            loadForSheet()
 *              └── cache hit ──→ return cache
 *              └── cache miss ─→ claimLoad(leader) → completeLoad()
 *              └── cache miss ─→ claimLoad(follower) → await()
 * ```
 *
 * 单飞保证：同一时刻最多只有一个请求在飞。
 * 通过 [inFlightLoad] synchronized 检查实现。
 *
 * 缓存失效策略：TTL 过期即失效，无 key 区分。
 *
 * 线程安全：所有共享状态通过 [lock] 保护。
 */
object GodCameraMasterLensPreloader {

    private const val TAG = "dian-MasterLensPreload"

    /**
     * Single monitor guarding cachedLenses, cacheTimeMillis, failTimeMillis and inFlightLoad;
     * every read and write of them in this object happens while holding it.
     */
    private val lock = Any()
    private var cachedLenses: List<MasterLens>? = null
    private var cacheTimeMillis: Long = 0L
    /**
     * Zero means no recorded failure: isInFailCooldown treats any value <= 0 as not cooling down,
     * and a successful load resets it to 0.
     */
    private var failTimeMillis: Long = 0L

    /**
     * 进行中的请求。后续调用复用，不新建网络请求。
     * 通过 synchronized + await() 实现。
     */
    private var inFlightLoad: CompletableDeferred<List<MasterLens>?>? = null

    private val repository = GodCameraRepository()

    /**
     * SupervisorJob keeps one failed preload coroutine from cancelling the scope, so later
     * launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)


    /**
     * BottomSheet 打开时调用，返回大师镜头列表。
     *
     * 请求去重：
     * - 缓存命中 → 直接返回
     * - cache miss + 无 in-flight → claim leader → 执行
     * - cache miss + in-flight → follower 等待 await()
     *
     * @return 镜头列表，失败返回 null
     */
    suspend fun loadForSheet(): List<MasterLens>? {
        val config = GodCameraConfigs.masterLensPreloadConfig
        XHSLog.infoAppLog(TAG, "loadForSheet: enabled=${config.getEnabled()}")

        if (!config.getEnabled()) {
            XHSLog.infoAppLog(TAG, "loadForSheet: preload disabled, fetch directly")
            // With the feature off, the cache, cooldown and single-flight state are bypassed
            // entirely and nothing is cached or recorded.
            return fetchDirectly()
        }

        // 缓存命中，直接返回
        getValidCache()?.let { cached ->
            XHSLog.infoAppLog(TAG, "loadForSheet: hit cache, size=${cached.size}")
            return cached
        }

        // Unlike preloadIfNeeded, this path ignores the fail cooldown, so opening the sheet
        // retries on any cache miss.
        val (deferred, isLeader) = claimLoad()
        if (!isLeader) {
            XHSLog.infoAppLog(TAG, "loadForSheet: wait loading in progress")
            // A follower suspends until the leader completes the deferred; if the leader was
            // cancelled, await rethrows that cancellation here.
            return deferred.await()
        }

        XHSLog.infoAppLog(TAG, "loadForSheet: cache miss, fetch now")
        return completeLoad(deferred)
    }

    /**
     * 根据 sug 列表决策是否预取大师镜头。
     *
     * 流程：开关判定 → 是否含大师镜头 sug → 缓存检查 → 失败冷却检查 → 去重触发。
     *
     * 单飞保证：via [claimLoad] leader/follower 机制。
     *
     * @param sugs 当前的 sug 列表
     */
    fun preloadIfNeeded(sugs: List<GodCameraSug>) {
        val config = GodCameraConfigs.masterLensPreloadConfig
        // Only sugs whose sugType equals GodCameraConstants.templateUrl count; an empty list gives
        // false and ends the call below.
        val hasMasterLensSug = sugs.any { it.sugType == GodCameraConstants.templateUrl }

        XHSLog.infoAppLog(TAG, "preloadIfNeeded: enabled=${config.getEnabled()}, hasMasterLensSug=$hasMasterLensSug")

        if (!config.getEnabled()) return
        if (!hasMasterLensSug) return

        // 缓存有效，跳过
        if (getValidCache() != null) {
            XHSLog.infoAppLog(TAG, "preloadIfNeeded: skip, cache valid")
            return
        }

        // 失败冷却中，跳过
        if (isInFailCooldown(config.getFailCooldownMs())) {
            XHSLog.infoAppLog(TAG, "preloadIfNeeded: skip, in fail cooldown")
            return
        }

        val (deferred, isLeader) = claimLoad()
        if (!isLeader) {
            XHSLog.infoAppLog(TAG, "preloadIfNeeded: skip, loading in progress")
            return
        }

        XHSLog.infoAppLog(TAG, "preloadIfNeeded: start preload")
        // Leader 持有 deferred 主动完成，见 completeLoad() 注释
        scope.launch {
            completeLoad(deferred)
        }
    }

    // ── 内部 ──

    /**
     * 尝试抢占为本次加载的 leader。
     *
     * synchronized 保证原子性：检查 inFlight 请求并原子设置。
     * follower 获得已存在的 deferred，leader 获得新建的 deferred。
     *
     * @return (deferred, isLeader) — leader = true 时调用方需负责完成 deferred
     */
    private fun claimLoad(): Pair<CompletableDeferred<List<MasterLens>?>, Boolean> {
        // The null check and the assignment must share one lock hold, or two callers could both
        // see null and both start a request.
        synchronized(lock) {
            val existing = inFlightLoad
            if (existing != null) {
                return Pair(existing, false)
            }
            val deferred = CompletableDeferred<List<MasterLens>?>()
            inFlightLoad = deferred
            return Pair(deferred, true)
        }
    }

    /**
     * Leader 执行加载并完成 deferred。
     *
     * Leader 主动完成 deferred：保证即使调用方未 await，follower 也能及时收到结果。
     * follower 不会卡死。
     */
    private suspend fun completeLoad(
        deferred: CompletableDeferred<List<MasterLens>?>
    ): List<MasterLens>? {
        val result = try {
            loadAndCache()
        } catch (e: CancellationException) {
            // Clearing the slot before rethrowing lets the next caller become a new leader instead
            // of receiving a cancelled deferred.
            synchronized(lock) {
                if (inFlightLoad === deferred) {
                    inFlightLoad = null
                }
            }
            // 协程取消时通知所有 follower，避免它们永久等待
            deferred.cancel(e)
            throw e
        } catch (e: Exception) {
            XHSLog.errorWithThrowableAndSubTag(TAG, e, "completeLoad failed")
            synchronized(lock) {
                failTimeMillis = System.currentTimeMillis()
            }
            null
        }
        synchronized(lock) {
            // The identity check clears the slot only while it still holds this leader's deferred.
            if (inFlightLoad === deferred) {
                inFlightLoad = null
            }
        }
        // The deferred is completed after the slot is cleared, so a woken follower or a later
        // caller sees either the fresh cache or a free slot.
        deferred.complete(result)
        return result
    }

    private fun getValidCache(): List<MasterLens>? {
        val config = GodCameraConfigs.masterLensPreloadConfig
        return synchronized(lock) {
            val lenses = cachedLenses ?: return null
            // Example: with a TTL of 60_000 ms and cacheTimeMillis 100_000, the cache is valid
            // through 159_999 and expires at 160_000 because the comparison is >=.
            if (System.currentTimeMillis() - cacheTimeMillis >= config.getTtlMs()) {
                return null
            }
            return lenses
        }
    }

    private fun isInFailCooldown(cooldownMs: Long): Boolean {
        synchronized(lock) {
            if (failTimeMillis <= 0L) return false
            return System.currentTimeMillis() - failTimeMillis < cooldownMs
        }
    }

    private suspend fun loadAndCache(): List<MasterLens>? {
        val lenses = fetchDirectly()
        // An empty list is handled like a failure: it is not cached and it starts the cooldown.
        if (lenses.isNullOrEmpty()) {
            synchronized(lock) {
                failTimeMillis = System.currentTimeMillis()
            }
            return null
        }
        synchronized(lock) {
            // List, time and failure reset are written in one lock hold, so readers never pair a
            // new list with an old time.
            cachedLenses = lenses
            cacheTimeMillis = System.currentTimeMillis()
            failTimeMillis = 0L
        }
        // Image preloading is called after the lock is released, so it does not hold up threads
        // checking the cache.
        cacheImages(lenses)
        return lenses
    }

    /**
     * 预拉取镜头封面图，使用应用 Context。
     */
    private fun cacheImages(lenses: List<MasterLens>) {
        val config = GodCameraConfigs.masterLensPreloadConfig
        // Skipped when asset preloading is off; the lens and image counts come from the same
        // config.
        if (!config.getAssetPreloadEnabled()) return

        val appContext: Application = XYUtilsCenter.getApp()
        MasterLensImageLoader.preloadLenses(
            context = appContext,
            lenses = lenses,
            lensCount = config.getPreloadLensCount(),
            imageCountPerLens = config.getPreloadImagePerLens()
        )
    }

    private suspend fun fetchDirectly(): List<MasterLens>? {
        val resp = repository.getMasterLensList()
        if (!resp.isSuccess) {
            XHSLog.errorAppLog(TAG, "fetchDirectly failed, code=${resp.code}, msg=${resp.msg}")
            return null
        }
        // A null body, a null lens list and an empty list all yield null, so callers cannot tell
        // an empty result from a failed request.
        val lenses = resp.data?.lens?.takeIf { it.isNotEmpty() }
        XHSLog.infoAppLog(TAG, "fetchDirectly success, size=${lenses?.size ?: 0}")
        return lenses
    }
}
