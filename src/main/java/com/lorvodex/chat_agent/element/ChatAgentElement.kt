/*
 * Base class for chat elements, each carrying a random UUID string id, a finalized flag and
 * animation state, plus open hooks for streaming, replacing, merging and animating. By default the
 * hooks opt out: no streaming, replacing or merging, and no animations. When one element
 * supersedes another, inheritIdFrom and inheritStateFrom carry over the id and the framework state
 * (finalized flag, animation phase and callback), so the new instance continues the old one's
 * identity.
 */
package com.lorvodex.chat_agent.element

import com.lorvodex.chat_agent.animation.ChatAgentAnimation
import com.lorvodex.chat_agent.animation.ChatAgentAnimationCallback
import com.lorvodex.chat_agent.animation.ChatAgentAnimationPhase

import java.util.UUID

/**
 * 定义 ChatAgent 元素基类。
 * 该类用于抽象不同类型的元素。
 */
abstract class ChatAgentElement {

    ///是否支持流式输出
    open val supportStreaming: Boolean
        get() = false
    ///是否支持动态替换
    open val supportReplacing: Boolean
        get() = false

    /**
     * inheritStateFrom copies this reference rather than cloning it, so both elements then point
     * at the same callback object.
     */
    internal var animationCallback: ChatAgentAnimationCallback? = null
        get() = field

    /** 内部业务 ID */
    internal var _id: String = ""
        get() = field
        set(value) {
            field = value
        }

    /**
     * Starts at IDLE, and only code in this module can change it.
     */
    var animationPhase: ChatAgentAnimationPhase = ChatAgentAnimationPhase.IDLE
        internal set(value) {
            field = value
        }

    init {
        // Each instance starts with a fresh random UUID, which inheritIdFrom can later overwrite
        // with an earlier element's id.
        _id = "${UUID.randomUUID()}"
    }

    /**
     * Null means this element has no enter animation; updateAnimation and exitAnimation use the
     * same default.
     */
    open fun enterAnimation(): ChatAgentAnimation? {
        return null
    }

    open fun updateAnimation(): ChatAgentAnimation? {
        return null
    }

    open fun exitAnimation(): ChatAgentAnimation? {
        return null
    }

    fun notifyAnimationCompleted() {
        // Does nothing when no callback is attached.
        animationCallback?.onFinished()
    }

    /**
     * 判断内容是否相同（不仅仅判断类型）。
     */
    abstract fun isSameContent(other: ChatAgentElement): Boolean

    /**
     * 元素是否已定稿。
     */
    var isFinalized: Boolean = false

    /**
     * 是否应该被 [new] 替换（而非合并）。
     * 默认返回 false。
     */
    open fun shouldBeReplacedBy(new: ChatAgentElement): Boolean = false

    /**
     * 定稿时调用，将元素标记为已定稿。
     *
     * @return 默认返回 this
     */
    open fun onFinalized(): ChatAgentElement {
        isFinalized = true
        return this
    }

    /**
     * 是否支持与 [new] 合并。
     * 默认实现始终返回 false，由子类按需覆盖。
     */
    open fun canMergeWith(new: ChatAgentElement): Boolean = false

    /**
     * 将 [new] 合并到此元素中，返回合并结果。
     * 默认实现直接返回 this（不修改），子类按需覆盖。
     */
    open fun mergeWith(new: ChatAgentElement): ChatAgentElement {
        // The default ignores new and returns this, matching canMergeWith returning false.
        return this
    }

    /**
     * 将 [old] 的 [_id] 复制到当前元素。
     *
     * @return 当前实例，便于链式调用
     */
    fun inheritIdFrom(old: ChatAgentElement): ChatAgentElement {
        // Returns early when inheriting from itself, because copying its own id would change
        // nothing.
        if (this === old) return this
        _id = old._id
        return this
    }

    /**
     * 将 [parent] 的框架状态（定稿/动画相关状态）继承到当前元素。
     *
     * 仅处理框架公共状态，不处理业务字段。
     */
    fun inheritStateFrom(parent: ChatAgentElement): ChatAgentElement {
        // Only framework fields are copied; subclass content fields stay as they are.
        isFinalized = parent.isFinalized
        animationPhase = parent.animationPhase
        animationCallback = parent.animationCallback
        return this
    }
}
