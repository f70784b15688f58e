/*
 * Declares what an input bar exposes to its host: layout state and visibility as flows, slots,
 * keyboard control, a coroutine scope and a binding handle; the host reports keyboard visibility
 * back through setKeyboardVisible.
 */
package com.lorvodex.dots.component.input.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * 输入栏对宿主暴露的基础状态、插槽与键盘能力。
 *
 * @property slots 自定义插槽容器。
 * @property keyboardController 键盘控制能力。
 */
interface InputBarHost {
    /** 运行时布局状态。 */
    val layoutState: StateFlow<InputBarLayoutState>
    val slots: InputBarSlots
    val keyboardController: KeyboardController
    /** 可见性变化流。 */
    val visibilityFlow: Flow<Boolean>
    /** 宿主播报键盘可见性。 */
    fun setKeyboardVisible(visible: Boolean)
    /** 输入栏内部视图的协程作用域。 */
    val coroutineScope: CoroutineScope

    /** 输入栏绑定句柄。 */
    val bindingHandle: InputBarBindingHandle
}
