/*
 * Shows a thinking animation inside a recycled list row. The page holds no data of its own: its
 * data flow starts at NotStarted and nothing here emits to it, so all state lives in these fields
 * and in the animation view. onViewCreated finds the view. Each setElement then copies the
 * element's content, action and suffix into a DotsLoadingAnimData. reset clears the fields and the
 * view on recycle, and onDestroy cancels the animation.
 */
package com.lorvodex.dots.element.binder.thinking

import android.content.Context
import android.view.View

import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IXmlPage
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.binder.generate_state.loading.DotsLoadingAnimData
import com.lorvodex.dots.element.binder.generate_state.loading.DotsLoadingAnimView
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.rebeka.dots.R
import com.lorvodex.xhs.log.XHSLog

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 思考动画 Element 的 Page
 *
 * 渲染组件 [DotsLoadingAnimView]。
 *
 * Binder 在 [onBindViewHolder] 中调用 [setElement] 触发动画更新，
 * 组件复用时 [onViewRecycled] 调用 [reset] 清零状态。
 *
 * 动画控制逻辑：
 * 1. [setElement] 接收新的 Element，调用 [DotsLoadingAnimView.update] 触发动画更新
 * 2. [reset] 重置 loadingAnimView 的状态并清除 Element 记录
 */
class DotsThinkingElementPage : IXmlPage<ChatAgentElement, EmptyEvent, EmptyViewModel<ChatAgentElement>>() {

    private val pageDataFlow = MutableStateFlow<DataState<ChatAgentElement>>(DataState.NotStarted)

    /** DotsLoadingAnimView 引用，在 onViewCreated 中初始化 */
    private var loadingAnimView: DotsLoadingAnimView? = null

    /** 当前绑定的 Element */
    private var currentElement: DotsThinkingElement? = null

    /** 标记是否为首次 bind，写入日志 */
    private var isFirstBind = true

    override fun createDataFlow(): MutableStateFlow<DataState<ChatAgentElement>> = pageDataFlow

    @Suppress("UNCHECKED_CAST")
    override fun viewModelClass(): KClass<out EmptyViewModel<ChatAgentElement>> =
        EmptyViewModel::class as KClass<out EmptyViewModel<ChatAgentElement>>

    override fun layoutResId(): Int = R.layout.dots_element_thinking

    override fun getContext(): Context {
        // This throws if it is called before the page has a view, because view is asserted
        // non-null.
        return view!!.context
    }

    override fun onViewCreated(view: View) {
        loadingAnimView = view.findViewById(R.id.loading_anim_view)
    }

    /**
     * 设置最新的 Element，触发思考动画状态流转
     *
     * 在 Binder.onBindViewHolder 中调用，每次绑定都会调用。
     * loadingAnimView 尚未创建时只记录 Element。
     */
    fun setElement(element: DotsThinkingElement) {
        // The log records the length, a preview of up to 30 characters and the previous element's
        // preview. It also records the identity hash, so logs can show whether a bind reused the
        // same object or received a new one.
        val contentLength = element.content.length
        val contentPreview = element.content.take(30)
        XHSLog.infoAppLog("DotsThinkingElementPage", "setElement | contentLen=$contentLength content=\"$contentPreview\" | prev=${currentElement?.content?.take(30)} isFirstBind=$isFirstBind | elementHash=${System.identityHashCode(element)}")

        currentElement = element

        // 通过 update 接口触发动画更新
        val view = loadingAnimView ?: return
        view.update(
            DotsLoadingAnimData(
                content = element.content,
                action = element.action,
                suffix = element.suffix,
            )
        )
        // This is cleared only after an update reaches the view, so logs show true until the first
        // bind that actually animates.
        isFirstBind = false
    }

    /**
     * 重置组件状态，准备被 RecyclerView 复用
     *
     * 在 Binder.onViewRecycled 中调用，清零内部状态并清除 Element 引用。
     */
    fun reset() {
        // 清除内部状态
        currentElement = null
        isFirstBind = true
        // 重置 loadingAnimView
        loadingAnimView?.reset()
    }

    /**
     * 页面销毁时取消动画
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingAnimView?.cancel()
    }

}
