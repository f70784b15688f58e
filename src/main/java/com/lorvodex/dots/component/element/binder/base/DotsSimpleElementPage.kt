package com.lorvodex.dots.component.element.binder.base

import androidx.viewbinding.ViewBinding
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.chat_agent.element.ChatAgentElement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 简化 Page 基类：使用 [EmptyViewModel]，**不需要自行实现 ViewModel**。
 *
 * 子类必须实现：
 * - [onBindData]：在此用 binding 更新视图。
 *
 * [setElement] 由 Binder 调用，先把元素推送到 dataFlow，再调用 [onBindData]。
 */
abstract class DotsSimpleElementPage<T : ChatAgentElement, VB : ViewBinding> :
    DotsBaseElementPage<T, EmptyEvent, EmptyViewModel<T>, VB>() {

    /**
     * Element 数据入口。
     * Binder 调用 [setElement] 后，元素以 [DataState.Success] 推送到此 StateFlow。
     */
    private val dataStateFlow = MutableStateFlow<DataState<T>>(DataState.NotStarted)

    /**
     * This always returns the same instance, so the value set in setElement is what the data flow
     * exposes. It stays NotStarted until the first element arrives.
     */
    override fun createDataFlow(): MutableStateFlow<DataState<T>> = dataStateFlow

    /**
     * 使用内置的 [EmptyViewModel]，子类无需自行实现。
     */
    @Suppress("UNCHECKED_CAST")
    override fun viewModelClass(): KClass<out EmptyViewModel<T>> =
        EmptyViewModel::class as KClass<out EmptyViewModel<T>>

    /**
     * 推送最新元素数据并刷新视图。
     */
    override fun setElement(element: T) {
        // The flow is updated before onBindData, so anything reading the data state inside
        // onBindData already sees this element.
        dataStateFlow.value = DataState.Success(element)
        // This is called directly, not through a flow collector, so the view rebinds on every
        // setElement call.
        onBindData(element)
    }

    /**
     * 子类实现视图绑定。
     * 由 [setElement] 调用。
     */
    abstract fun onBindData(element: T)

}
