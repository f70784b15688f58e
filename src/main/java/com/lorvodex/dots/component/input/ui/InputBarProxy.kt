/*
 * Base element that mounts an InputBar once its view exists and tears it down on destroy.
 * onViewCreated has the subclass build the bar and its binding handle, and stores both only after
 * both succeed. On any failure it runs rollbackMount, closes a bar that was already created, logs
 * errors from that cleanup, and rethrows the original failure. onDestroy clears the fields first.
 * It then runs handle close, bar close, releaseResources and super.onDestroy in nested finally
 * blocks, so every step runs even if an earlier one throws.
 */
package com.lorvodex.dots.component.input.ui

import android.view.View
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.component.input.element.InputBarElement
import com.lorvodex.dots.input.api.InputBar
import com.lorvodex.dots.input.api.InputBarFactory
import com.lorvodex.dots.input.core.InputBarRuntimeFactory
import com.lorvodex.dots.util.dotsLogger

/**
 * 输入框组件的代理壳
 */
abstract class InputBarProxy<DATA: Any, EVENT: IEvent, VM: IViewModel<DATA, EVENT>>: InputBarElement<DATA, EVENT, VM>() {

    var inputBar: InputBar? = null
        private set
    private var bindingHandle: InputBarBindingHandle? = null

    protected open fun createInputBarFactory(): InputBarFactory = InputBarRuntimeFactory()

    // 子类基于视图创建输入框
    protected abstract fun createInputBar(view: View): InputBar

    final override fun onViewCreated(view: View) {
        // A second mount without an onDestroy in between throws here, outside runCatching, so no
        // rollback or close runs.
        check(inputBar == null && bindingHandle == null) { "输入框不能重复挂载" }
        var mountedInputBar: InputBar? = null
        runCatching {
            mountedInputBar = createInputBar(view)
            val bridge = mountedInputBar
            requireNotNull(bridge)
            val mountedHandle = createBindingHandle(bridge)
            inputBar = bridge
            bindingHandle = mountedHandle
        }.onFailure {
            runCatching { rollbackMount() }.onFailure { cleanupFailure ->
                dotsLogger.e("InputBarProxy", "input bar failure cleanup failed", cleanupFailure)
            }
            runCatching { mountedInputBar?.close() }.onFailure { closeFailure ->
                dotsLogger.e("InputBarProxy", "input bar runtime close failed", closeFailure)
            }
            throw it
        }
    }

    abstract fun createBindingHandle(inputBar: InputBar): InputBarBindingHandle

    open fun rollbackMount() = Unit

    final override fun onDestroy() {
        val currentHandle = bindingHandle
        val currentInputBar = inputBar
        // The fields are cleared before anything is closed, so a failing close leaves no stale
        // references behind and a later mount passes the check in onViewCreated.
        bindingHandle = null
        inputBar = null
        try {
            currentHandle?.close()
        } finally {
            try {
                currentInputBar?.close()
            } finally {
                try {
                    releaseResources()
                } finally {
                    super.onDestroy()
                }
            }
        }
    }

    protected open fun releaseResources() = Unit

    companion object
}
