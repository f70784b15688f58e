/*
 * Base class that caches one asynchronously fetched value and publishes it as a StateFlow moving
 * through Idle, Loading, Success or Failed. preload captures the current generation, runs
 * fetchData on a Default-dispatcher supervisor scope, and writes the outcome only if the
 * generation has not changed since. reset bumps the generation, cancels the job, returns to Idle
 * and clears both flags, so a late result from before the reset is dropped. consumeIfAvailable and
 * tryConsume hand out a Success value at most once per generation through a compare-and-set on
 * consumed. preload and reset are synchronized with each other, but the consume methods are not.
 */
package com.qualenex.diandian.preload

import com.lorvodex.xhs.log.XHSLog
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 通用的数据预加载缓存基类
 *
 * - 异步加载数据，结果保存在 PreloadState 中
 * - 使用 reset 防止旧请求完成后污染新会话
 *
 * @param T 预加载数据类型
 * @param tag 日志标签（子类应在构建时传入，如 "dian-SessionListPreloader"）
 */
abstract class DataPreloadCache<T>(private val tag: String) {

    /**
     * 预加载状态密封类
     */
    sealed class PreloadState<out T> {
        object Idle : PreloadState<Nothing>()
        object Loading : PreloadState<Nothing>()
        data class Success<T>(val value: T) : PreloadState<T>() {
            override fun toString(): String = "Success(data=$value)"
        }
        object Failed : PreloadState<Nothing>()
    }

    /**
     * Starts at Idle, and only preload, its coroutine and reset write to it.
     */
    private val mutableState = MutableStateFlow<PreloadState<T>>(PreloadState.Idle)

    val state: StateFlow<PreloadState<T>> = mutableState.asStateFlow()

    /**
     * 是否已被消费，用于防止重复消费
     */
    private val consumed = AtomicBoolean(false)

    /**
     * Set by preload before launching and cleared either by reset or by the launched coroutine's
     * finally block.
     */
    private val preloading = AtomicBoolean(false)

    /**
     * Only reset increments it, and each preload captures it at launch time.
     */
    private val generation = AtomicInteger(0)

    /** 预加载协程 Job 引用，用于取消 */
    @Volatile
    private var preloadJob: Job? = null

    /**
     * 预加载专用协程作用域（SupervisorJob 隔离子协程失败）
     * 子类共用，无需各自创建
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * 子类实现的数据拉取逻辑
     *
     * 在协程上下文中执行，可安全调用 suspend 函数。
     *
     * @param expectedGeneration 预加载开始时的版本号，传递给 [isCurrentGeneration] 判断是否过期
     * @return 成功返回数据，失败返回 null
     */
    abstract suspend fun fetchData(expectedGeneration: Int): T?

    /**
     * 判断预加载是否仍属于当前代际（未被 reset 使其过期）
     *
     * 在 fetchData 完成后、写入缓存前调用，防止旧协程的结果污染新代际。
     */
    fun isCurrentGeneration(expectedGeneration: Int): Boolean {
        // For example, a fetch that captured 3 after a reset moved the counter to 4 gets false, so
        // its result is discarded.
        return generation.get() == expectedGeneration
    }

    /**
     * 尝试获取预加载数据
     *
     * 如果当前有预加载数据且未被消费，则返回数据并标记为已消费；
     * 如果正在加载中，挂起等待直到预加载完成，然后尝试获取；
     * 如果没有预加载数据或已失败，直接返回 null。
     *
     * @return 预加载数据，如果没有可用的预加载数据则返回 null
     */
    suspend fun consumeIfAvailable(): T? {
        // A fast exit that avoids reading the state once the value has already been handed out in
        // this generation.
        if (consumed.get()) {
            XHSLog.debugAppLog(tag, "consumeIfAvailable: already consumed")
            return null
        }

        val currentState = mutableState.value
        when (currentState) {
            is PreloadState.Success -> {
                // Two callers can both see Success, but the compare-and-set lets only one of them
                // receive the value.
                if (consumed.compareAndSet(false, true)) {
                    XHSLog.infoAppLog(tag, "consumeIfAvailable: hit preload cache")
                    return currentState.value
                }
                // CAS 失败，说明另一个调用者已消费
                XHSLog.debugAppLog(tag, "consumeIfAvailable: consumed by another caller")
                return null
            }
            is PreloadState.Loading -> {
                // 正在预加载中，等待预加载完成
                XHSLog.infoAppLog(tag, "consumeIfAvailable: preload in progress, waiting...")
                // Suspends until the state leaves Loading. If a reset happens while waiting, the
                // next state is usually Idle, which falls through to return null.
                val result = mutableState.first { it !is PreloadState.Loading }
                if (result is PreloadState.Success && consumed.compareAndSet(false, true)) {
                    XHSLog.infoAppLog(tag, "consumeIfAvailable: hit preload cache after waiting")
                    return result.value
                }
                XHSLog.infoAppLog(tag, "consumeIfAvailable: preload finished but no data available")
                return null
            }
            else -> {
                XHSLog.debugAppLog(tag, "consumeIfAvailable: no preload data (state=$currentState)")
                return null
            }
        }
    }

    /**
     * 执行预加载（在协程中异步执行）
     *
     * 由调用方决定何时触发。
     * 预加载完成后，结果写入 [state]。
     */
    @Synchronized
    fun preload() {
        val currentState = mutableState.value
        // Idle and Failed allow a new attempt, so a failed preload can be retried by calling
        // preload again.
        if (currentState is PreloadState.Success || currentState is PreloadState.Loading) {
            XHSLog.debugAppLog(tag, "preload skip, current state=$currentState")
            return
        }

        // A second guard alongside the state check, because the state is set to Loading only after
        // this flag.
        if (!preloading.compareAndSet(false, true)) {
            XHSLog.debugAppLog(tag, "preload skip, already in progress")
            return
        }

        XHSLog.infoAppLog(tag, "preload start")
        mutableState.value = PreloadState.Loading

        // Captured before launch so the coroutine compares its own generation, not whatever value
        // is current when it finishes.
        val gen = generation.get()
        preloadJob = scope.launch {
            try {
                val data = fetchData(gen)
                // Re-checked after the suspend call because reset may have run while fetchData was
                // in flight.
                if (isCurrentGeneration(gen)) {
                    if (data != null) {
                        mutableState.value = PreloadState.Success(data)
                        XHSLog.infoAppLog(tag, "preload success")
                    } else {
                        mutableState.value = PreloadState.Failed
                        XHSLog.infoAppLog(tag, "preload result is null, marked as Failed")
                    }
                } else {
                    XHSLog.infoAppLog(tag, "preload result ignored, generation changed")
                }
            } catch (e: IOException) {
                if (isCurrentGeneration(gen)) {
                    mutableState.value = PreloadState.Failed
                    XHSLog.errorAppLog(tag, "preload network error: ${e.message}")
                }
            } catch (e: IllegalStateException) {
                // Coroutine cancellation exceptions are IllegalStateExceptions too, but a cancel
                // from reset follows the generation bump, so this branch writes nothing.
                if (isCurrentGeneration(gen)) {
                    mutableState.value = PreloadState.Failed
                    XHSLog.errorAppLog(tag, "preload error: ${e.message}")
                }
            } catch (e: Exception) {
                if (isCurrentGeneration(gen)) {
                    mutableState.value = PreloadState.Failed
                    XHSLog.errorAppLog(tag, "preload unexpected error: ${e.javaClass.simpleName} - ${e.message}")
                }
            } finally {
                // 仅当前代际的协程重置 preloading，过期协程不影响新代际
                if (isCurrentGeneration(gen)) {
                    preloading.set(false)
                }
            }
        }
    }

    /**
     * 重置状态
     *
     * 取消正在进行的预加载协程，递增代号使过期请求结果被丢弃，
     * 并清空预加载缓存数据，防止错误数据残留。
     */
    @Synchronized
    fun reset() {
        // Bumped before the cancel, so the coroutine's generation checks already fail by the time
        // cancellation reaches it.
        generation.incrementAndGet()
        preloadJob?.cancel()
        preloadJob = null
        mutableState.value = PreloadState.Idle
        // Cleared so that the value loaded in the new generation can be consumed once again.
        consumed.set(false)
        preloading.set(false)
        XHSLog.infoAppLog(tag, "reset done")
    }

    /**
     * 尝试获取预加载数据（不等待版本）
     *
     * @return 预加载数据，如果没有可用的预加载数据则返回 null
     */
    fun tryConsume(): T? {
        // Never waits: a Loading state falls into the else branch and yields null at once.
        if (consumed.get()) {
            XHSLog.debugAppLog(tag, "tryConsume: already consumed")
            return null
        }

        val currentState = mutableState.value
        return when (currentState) {
            is PreloadState.Success -> {
                if (consumed.compareAndSet(false, true)) {
                    XHSLog.infoAppLog(tag, "tryConsume: hit preload cache")
                    currentState.value
                } else {
                    XHSLog.debugAppLog(tag, "tryConsume: miss (state=$currentState)")
                    null
                }
            }
            else -> {
                XHSLog.debugAppLog(tag, "tryConsume: miss (state=$currentState)")
                null
            }
        }
    }
}
