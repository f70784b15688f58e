package com.qualenex.lib_dsl.template

import android.view.View
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * DSL 渲染句柄
 *
 * 封装 CanvasLayout 的 rebind 与销毁逻辑，
 * 统一管理 rebind 调度和资源清理。
 *
 * 内部使用 [Channel] 确保所有 rebind 串行执行。
 *
 * dispose() 取消 rebind-loop 协程并关闭 Channel，之后的 rebind 调用会被忽略。
 *
 * @param canvasLayout DSL 画布布局视图
 * @param rebindSuspend rebind 挂起回调，传入的数据（data）由 rebind(data) 发出
 * @param disposeAction dispose 回调，在 dispose() 中调用
 */
class DslKittRenderHandle(
    val canvasLayout: View,
    private val rebindSuspend: suspend (String?) -> Unit,
    private val disposeAction: () -> Unit,
)
{
    companion object
    {
        private const val TAG = "dian-DslKittRenderHandle"
    }

    /** 专用协程作用域，仅用于 rebind-loop */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * CONFLATED Channel：只保留最新一份待处理的数据，由 rebind-loop 串行取出。
     */
    private val channel = Channel<String?>(Channel.CONFLATED)

    init {
        // The loop runs on Dispatchers.Main, so rebindSuspend starts on the main thread. It ends
        // when the scope is cancelled or the channel is closed.
        scope.launch {
            for (data in channel) {
                // A throwing rebindSuspend does not end the loop. Later data is still processed.
                try {
                    rebindSuspend(data)
                } catch (e: Throwable) {
                    // 取消异常不记录，其余异常记录后继续处理下一份数据
                    if (e !is CancellationException) {
                        XHSLog.j(TAG, "rebind: unexpected error", e)
                    }
                }
            }
        }
    }

    /** 标记是否已销毁 */
    private var disposed = false

    /**
     * 触发 rebind：将数据投递到串行 Channel，由 rebind-loop 执行 [rebindSuspend]。
     * 已销毁时直接忽略。
     *
     * @param data 本次 rebind 的数据
     */
    fun rebind(data: String?)
    {
        if (disposed)
        {
            XHSLog.z(TAG, "[dsl_trace] rebind SKIP(disposed): canvas=${System.identityHashCode(canvasLayout)} data=${data?.take(30)}")
            return
        }
        val parent = canvasLayout.parent
        // The log shows only the first 30 characters of data. Example: rebind("a"), rebind("b"),
        // rebind("c") while "a" is still running means only "c" runs next, and "b" is dropped.
        XHSLog.c(TAG, "[dsl_trace] rebind: canvas=${System.identityHashCode(canvasLayout)} canvas.parent=${if (parent == null) "null" else "${parent::class.simpleName}@${System.identityHashCode(parent)}"} data=${data?.take(30)}")
        // CONFLATED：不挂起，未被取走的旧数据会被新数据覆盖
        channel.trySend(data)
    }

    /**
     * 销毁句柄：取消 rebind-loop，关闭 Channel，然后执行 dispose 回调。
     * 重复调用会被忽略。
     */
    fun dispose()
    {
        if (disposed) {
            XHSLog.c(TAG, "[dsl_trace] dispose SKIP(already): canvas=${System.identityHashCode(canvasLayout)}")
            return
        }
        val parent = canvasLayout.parent
        XHSLog.r(TAG, "[dsl_trace] dispose: canvas=${System.identityHashCode(canvasLayout)} canvas.parent=${if (parent == null) "null" else "${parent::class.simpleName}@${System.identityHashCode(parent)}"}")
        // disposed is set before the cancel and the callback, so any rebind triggered from
        // disposeAction is skipped.
        disposed = true

        // 1. 取消 rebind-loop 协程
        scope.cancel()

        // 2. 关闭 Channel
        channel.close()

        // 3. 执行 dispose 回调
        disposeAction()
    }
}
