/*
 * Parses Lottie animations from raw resources off the main thread and keeps the results in one
 * shared in-memory map keyed by resource id. init scans every field of the component's R.raw class
 * by reflection and parses each one in parallel, keeping only those that parse as Lottie.
 * preloadAnimation and preloadAll parse ids the caller chooses. All three entry points skip ids
 * already in the map.
 */
package com.qualenex.loading

import android.content.Context
import android.util.Log
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lottie 动画预加载管理器
 * 职责：预先解析 Lottie JSON 并缓存
 */
object LottiePreloader {

    /**
     * Written from many coroutines at once, hence the concurrent map. The shown code only adds
     * entries, so parsed compositions stay for the life of the process.
     */
    private val cache = ConcurrentHashMap<Int, LottieComposition>()

    /**
     * This flag gates both debug and error logging, so failures are silent while it is false.
     */
    var debugEnabled = false
    private var preloadJob: Job? = null

    /**
     * 自动扫描 R.raw 中所有资源并预加载
     *
     * @param context 上下文
     */
    fun init(context: Context) {
        // Cancelling the previous scan stops two scans from running at once after repeated init
        // calls. Entries the earlier scan already cached stay in the map.
        preloadJob?.cancel()
        // The new scope belongs to no lifecycle. The stored Job is kept only so a later init can
        // cancel it.
        preloadJob = CoroutineScope(Dispatchers.Default).launch {
            try {
                // 使用 Class.forName 获取 R.raw 类
                // 注意：R 类位于组件包 com.qualenex.loading 下
                val rRawClass = Class.forName("com.qualenex.loading.R\$raw")

                val fields = rRawClass.declaredFields
                logDebug("开始扫描组件 raw 目录，共 ${fields.size} 个资源")

                val startTime = System.currentTimeMillis()

                // 并行检查与预加载：只对确实是 Lottie JSON 的资源进行缓存
                val deferred = fields.mapNotNull { field ->
                    try {
                        // R.raw fields are static ints, so reading with a null receiver gives the
                        // resource id. A field that cannot be read is logged and dropped before
                        // any parsing starts.
                        val resId = field.getInt(null)
                        // Each field gets its own child coroutine under the launch, so all
                        // resources parse in parallel.
                        async {
                            if (tryPreloadAnimation(context, resId, field.name)) {
                                resId
                            } else {
                                null
                            }
                        }
                    } catch (e: Exception) {
                        logError("获取资源ID失败: ${field.name}, error=${e.message}")
                        null
                    }
                }

                val validResources = deferred.mapNotNull { it.await() }

                val elapsed = System.currentTimeMillis() - startTime
                // cache.size counts every cached entry, including ones loaded before this scan,
                // not only this scan's successes.
                logDebug("✅ 自动扫描完成，耗时 ${elapsed}ms，成功缓存 ${cache.size} 个 Lottie 动画")

            } catch (e: ClassNotFoundException) {
                logError("未找到组件 R.raw 类", e)
            } catch (e: Exception) {
                logError("自动扫描失败", e)
            }
        }
    }

    private fun logDebug(msg: String) {
        if (debugEnabled) Log.d("LottiePreloader", msg)
    }

    private fun logError(msg: String, t: Throwable? = null) {
        if (debugEnabled) SentryLogcatAdapter.e("LottiePreloader", msg, t)
    }

    /**
     * 预加载指定 Lottie 资源
     * 在协程中解析 JSON
     *
     * @param context 上下文
     * @param resId Lottie 资源 ID（R.raw.xxx）
     */
    suspend fun preloadAnimation(context: Context, @RawRes resId: Int) {
        // fromRawResSync blocks while it reads and parses, so it runs on the Default dispatcher
        // rather than the caller's thread.
        withContext(Dispatchers.Default) {
            if (cache.containsKey(resId)) {
                logDebug("已缓存动画，跳过: $resId")
                return@withContext
            }

            val startTime = System.currentTimeMillis()
            val result = LottieCompositionFactory.fromRawResSync(context, resId)

            result.value?.let { composition ->
                cache[resId] = composition
                val elapsed = System.currentTimeMillis() - startTime
                logDebug("✅ 缓存动画: resId=$resId, 耗时=${elapsed}ms")
            } ?: run {
                // On failure, result.value is null and the reason is read from result.exception.
                logError("预加载失败: resId=$resId, error=${result.exception?.message}")
            }
        }
    }

    /**
     * Returns true when the id is cached or parses as Lottie. Any other raw file, or any
     * exception, gives false, so a bad file cannot fail its async and cancel the sibling parses in
     * init.
     */
    private suspend fun tryPreloadAnimation(context: Context, @RawRes resId: Int, name: String): Boolean {
        return withContext(Dispatchers.Default) {
            if (cache.containsKey(resId)) {
                logDebug("已缓存动画，跳过: $name (resId=$resId)")
                return@withContext true
            }

            try {
                val startTime = System.currentTimeMillis()

                val composition = LottieCompositionFactory.fromRawResSync(context, resId).value

                if (composition != null) {
                    // 只有真正的 Lottie JSON 才会走到这里
                    cache[resId] = composition
                    val elapsed = System.currentTimeMillis() - startTime
                    logDebug("✅ 缓存 Lottie JSON: $name (resId=$resId), 耗时=${elapsed}ms")
                    return@withContext true
                }
                return@withContext false

            } catch (e: Exception) {
                // 这里静默忽略，不打印日志
                return@withContext false
            }
        }
    }

    /**
     * 批量预加载多个 Lottie 动画
     *
     * @param scope 协程作用域（用于并行加载）
     * @param animationIds 需要预加载的 Lottie 资源 ID 列表
     * @param context 用于访问资源的 Context
     */
    suspend fun preloadAll(scope: CoroutineScope, @RawRes animationIds: List<Int>, context: Context) {
        logDebug("开始并行预加载 ${animationIds.size} 个 Lottie 动画")
        val startTime = System.currentTimeMillis()

        val jobs = animationIds.map { resId ->
            scope.async {
                preloadAnimation(context, resId)
            }
        }
        jobs.awaitAll()

        val elapsed = System.currentTimeMillis() - startTime
        logDebug("✅ 预加载完成，耗时 ${elapsed}ms，成功缓存 ${cache.size} 个动画")
    }
}
