/*
 * Loads Lottie compositions from raw resources on the IO dispatcher and keeps them in one
 * thread-safe map keyed by resource ID. Either init variant cancels the previous job and starts a
 * new one. That job launches one async load per resource and waits for them all. The list variant
 * takes explicit IDs, while the other finds IDs by reflection over a raw resource class.
 * getComposition and isPreloaded only see what has been cached so far, so a lookup before loading
 * finishes returns null or false. clearCache empties the map and cancels the job.
 */
package com.lorvodex.dots.element.binder.generate_state.loading

import android.content.Context
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lottie 动画预加载管理器
 *
 * 将 Lottie 动画的 Composition 预加载到内存缓存中，供后续按资源ID获取
 */
object LottiePreloader {

    /** 是否启用调试日志 */
    var enableLog = false

    private const val TAG = "DotsLottiePreloader"
    /**
     * Holds only the most recent preload job; cancelling it stops that run but leaves compositions
     * already cached in place.
     */
    private var preloadJob: Job? = null

    // Composition 缓存，按资源ID索引
    private val compositionCache = ConcurrentHashMap<Int, LottieComposition>()

    /**
     * 初始化 Lottie 预加载器
     *
     * 并行加载所有动画 JSON，存入内存缓存供后续使用
     *
     * @param context Context（建议使用 Application Context）
     * @param animResIds 需要预加载的动画资源ID列表
     */
    fun init(context: Context, animResIds: List<Int>) {
        // 取消之前的预加载任务
        preloadJob?.cancel()

        // Each call builds a fresh scope on Dispatchers.IO, so the stored job is the only handle
        // to cancel the work.
        preloadJob = CoroutineScope(Dispatchers.IO).launch {
            logD("开始并行预加载 ${animResIds.size} 个 Lottie 动画")

            val startTime = System.currentTimeMillis()

            // 并行预加载所有动画（去重后）
            val deferredList = animResIds.distinct().map { resId ->
                async { preloadAnimation(context, resId) }
            }

            // 等待所有动画加载完成
            deferredList.awaitAll()

            val elapsed = System.currentTimeMillis() - startTime
            // The count is the whole cache size, so it includes entries left from earlier init
            // calls.
            logD("✅ 预加载完成，耗时 ${elapsed}ms，成功缓存 ${compositionCache.size} 个动画")
        }
    }

    /**
     * 自动扫描并预加载 R.raw 目录下的所有 Lottie 动画
     *
     * @param context Context（建议使用 Application Context）
     */
    @TryCatchReviewed
    fun init(context: Context) {
        preloadJob?.cancel()

        preloadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // 使用反射获取 R.raw 中的所有资源ID
                val rawClass = Class.forName("com.lorvodex.rebeka.dots.R\$raw")
                // Every declared field is visited; fields that are not readable static ints throw
                // at getInt and are skipped through the catch below.
                val fields = rawClass.declaredFields

                logD("开始扫描 raw 目录，共 ${fields.size} 个资源")

                val startTime = System.currentTimeMillis()

                // 并行尝试预加载每个资源
                val deferredList = fields.mapNotNull { field ->
                    try {
                        // A null receiver reads the static field value, which is the resource ID.
                        val resId = field.getInt(null)
                        async {
                            // Raw files that are not Lottie JSON make the load return false, so
                            // they produce a null result instead of failing the scan.
                            if (tryPreloadAnimation(context, resId, field.name)) {
                                resId
                            } else {
                                null
                            }
                        }
                    } catch (e: Exception) {
                        logE("获取资源ID失败: ${field.name}", e)
                        null
                    }
                }

                // 依次等待所有尝试完成，收集成功的资源ID
                deferredList.mapNotNull { it.await() }

                val elapsed = System.currentTimeMillis() - startTime
                logD("✅ 自动扫描完成，耗时 ${elapsed}ms，成功缓存 ${compositionCache.size} 个 Lottie 动画")

            } catch (e: ClassNotFoundException) {
                logE("未找到 R.raw 类", e)
            } catch (e: Exception) {
                logE("自动扫描失败", e)
            }
        }
    }


    /**
     * 预加载单个动画
     */
    private suspend fun preloadAnimation(context: Context, @RawRes resId: Int) = withContext(Dispatchers.IO) {
        // 如果 Composition 内存中已有缓存，直接跳过
        if (compositionCache.containsKey(resId)) {
            logD("已缓存动画，跳过: $resId")
            return@withContext
        }

        val startTime = System.currentTimeMillis()
        // The blocking load returns a result holding either a composition or an exception, never
        // thrown here, which is why the branches below test value.
        val result = LottieCompositionFactory.fromRawResSync(context, resId)

        result.value?.let { composition ->
            compositionCache[resId] = composition
            val elapsed = System.currentTimeMillis() - startTime
            logD("✅ 缓存动画: resId=$resId, 耗时=${elapsed}ms")
        } ?: run {
            val error = result.exception
            logE("预加载失败: resId=$resId, error=${error?.message}")
        }
    }

    /**
     * 尝试预加载动画（用于自动扫描）
     *
     * @return 是否成功缓存
     */
    private suspend fun tryPreloadAnimation(context: Context, @RawRes resId: Int, fieldName: String): Boolean = withContext(Dispatchers.IO) {
        // 如果已缓存，直接返回成功
        if (compositionCache.containsKey(resId)) {
            // An ID cached by an earlier run counts as success without reloading.
            return@withContext true
        }

        return@withContext try {
            val composition = LottieCompositionFactory.fromRawResSync(context, resId).value
            if (composition != null) {
                // 成功缓存
                compositionCache[resId] = composition
                logD("✅ 缓存 Lottie JSON: $fieldName (resId=$resId)")
                true
            } else {
                // 加载结果为 null，可能不是 Lottie JSON
                false
            }
        } catch (e: Exception) {
            // 加载失败时只记录日志，不影响其他资源
            logE("tryPreloadAnimation error for $fieldName", e)
            // Exceptions are caught per resource, so one bad file does not cancel the other async
            // loads.
            false
        }
    }

    /**
     * 获取预加载的 Composition（供自定义使用）
     *
     * @param resId 资源ID
     * @return 如果已预加载返回 Composition，否则返回 null
     */
    fun getComposition(@RawRes resId: Int): LottieComposition? {
        return compositionCache[resId]
    }

    /**
     * 检查动画是否已预加载
     */
    fun isPreloaded(@RawRes resId: Int): Boolean {
        return compositionCache.containsKey(resId)
    }

    /**
     * 清除缓存并取消预加载任务
     */
    fun clearCache() {
        // The map is emptied first, so later lookups miss until some init runs again.
        compositionCache.clear()
        preloadJob?.cancel()
        logD("缓存已清除")
    }

    private fun logD(msg: String) {
        // Both helpers log nothing unless enableLog is true, including errors.
        if (enableLog) XHSLog.debugAppLog(TAG, msg)
    }

    private fun logE(msg: String, e: Throwable? = null) {
        if (enableLog) XHSLog.errorAppLogWithThrowable(TAG, msg, e)
    }
}
