/*
 * ActionDispatcher for a RecyclerView item that refuses actions outside part of its card
 * lifecycle. Callers set state as the adapter moves the item. canDispatch lets through actions
 * whose ignoreDispatchActive is true; for all others it requires a state from BIND to DETACH and
 * the base check.
 */
package com.lorvodex.business_framework.action_dispatcher

import android.content.Context
import com.lorvodex.xhs.log.XHSLog

class RecycleViewItemActionDispatcher(tag: String = "", context: Context? = null) :
    ActionDispatcher(tag, context) {
    var state = CardState.INIT
    override fun canDispatch(action: XhsAction?): Boolean {
        // ignoreDispatchActive为true，则表示无论item在什么状态都必须处理该action
        if (action != null && action.ignoreDispatchActive()) {
            return true
        }
        // Starting at INIT means nothing is dispatched before the first bind; RECYCLE, INIT and
        // CREATE_VIEW fail, while BIND, ATTACH and DETACH pass.
        val between = state.between(CardState.BIND, CardState.DETACH)
        if (!between) {
            XHSLog.errorAppLog(
                "ActionDispatcher",
                "CardActionDispatcher is not active, current card state is $state"
            )
        }
        return between && super.canDispatch(action)
    }

    /**
     * card的生命周期，对应到RecycleView.Adapter的几个生命周期字段
     */
    enum class CardState {
        /*
         * 在RecycleView.Adapter复用时生效，在下次绑定前，所有action都不应该分发
         */
        RECYCLE,

        /*
         * 初始化时生效
         */
        INIT,

        /*
         * RecycleView.Adapter.onCreateViewHolder()
         */
        CREATE_VIEW,

        /*
         * RecycleView.Adapter.onBindViewHolder()
         */
        BIND,

        /*
         * RecycleView.Adapter.onViewAttachedToWindow()
         */
        ATTACH,

        /*
         * 离开屏幕，但没有回收，对应到RecycleView.Adapter.onViewDetachedFromWindow()
         */
        DETACH;


        fun between(startState: CardState, endState: CardState): Boolean {
            // Uses declaration order: ATTACH.between(BIND, DETACH) compares ordinal 4 with 3 and
            // 5, giving true.
            return compareTo(startState) >= 0 && compareTo(endState) <= 0
        }

        /**
         * RECYCLE is declared first, so isAtLeast(RECYCLE) is true for every state.
         */
        fun isAtLeast(state: CardState): Boolean {
            return compareTo(state) >= 0
        }

    }
}
