/*
 * Base page for element views that ties a view binding to its element, event and view model types.
 * It receives data through setElement, can turn off text selection on the binding's root once the
 * binding exists, and exposes its visible text by harvesting the view tree.
 */
package com.lorvodex.dots.component.element.binder.base

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.page.IViewBindingPage
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.component.element.DotsTextExtractable
import com.lorvodex.redview.textview.selection.setTextSelectionSupported

/**
 * 元素 XML Page 基类。
 *
 * 子类职责：
 * - [setElement] 接收 binder 转发的最新元素数据
 */
abstract class DotsBaseElementPage<
    T : ChatAgentElement,
    EVENT : IEvent,
    VM : IViewModel<T, EVENT>,
    VB : ViewBinding,
    > : IViewBindingPage<T, EVENT, VM, VB>(), DotsTextExtractable {

    /** binder 转发最新元素数据。 */
    abstract fun setElement(element: T)

    /**
     * 子类若禁止用户复制/选取文字，重写返回 `true`。
     * 基类会在绑定 [VB] 后关闭根视图的文字选取。
     */
    open fun disableCopy(): Boolean = false

    override fun onViewBindingCreated(viewBinding: VB) {
        // disableCopy is read only here, when the binding is created, so a later change in its
        // answer does not affect a view that already exists.
        if (disableCopy()) {
            viewBinding.root.setTextSelectionSupported(false)
        }
    }

    /** 返回 binding 根视图的 context。 */
    override fun getContext(): Context = viewBinding.root.context

    // ── DotsTextExtractable ──────────────────────────────────────────────────
    /**
     * 遍历 View 树收集所有 TextView 的文字内容（按视图树顺序）。
     */
    override fun extractText(): String =
        com.lorvodex.dots.component.element.binder.base.DotsViewTextHarvester.harvest(view)

}
