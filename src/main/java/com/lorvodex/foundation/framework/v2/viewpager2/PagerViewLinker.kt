/*
 * Manages the shown or hidden state of one pager page. Show and hide calls pass in order to
 * registered listeners, to this class's own hooks, to the controller, and then down to every child
 * linker that is also a PagerViewLinker. A visible flag makes repeated show or hide calls do
 * nothing. A counter tells callbacks whether this is the first show. Whether the linker is
 * attached is tracked on its own, apart from visibility.
 */
package com.lorvodex.foundation.framework.v2.viewpager2

import android.view.View
import androidx.annotation.CallSuper
import com.lorvodex.foundation.framework.v2.ControllerBaseComponent
import com.lorvodex.foundation.framework.v2.Linker
import com.lorvodex.foundation.framework.v2.ViewLinker
import java.util.concurrent.CopyOnWriteArrayList

open class PagerViewLinker<V : View, C : PagerViewController<*, C, L>, L : Linker<C, L, D>, D : ControllerBaseComponent<C>> : ViewLinker<V, C, L, D>() {

    interface OnStateChangeListener {
        fun onShow(firstTime: Boolean)
        fun onHide()
    }

    private var showCount: Int = 0
    private var attached: Boolean = false
    private var visible = false
    /**
     * Iteration runs over a snapshot, so a listener can add or remove listeners while forEach is
     * running.
     */
    private val listeners = CopyOnWriteArrayList<OnStateChangeListener>()

    val isAttached: Boolean
        get() = attached

    @CallSuper
    override fun onAttach() {
        super.onAttach()
        attached = true
    }

    @CallSuper
    override fun onDetach() {
        super.onDetach()
        attached = false
    }


    open fun onShown(isFirstTime: Boolean) {

    }

    open fun onHidden() {

    }

    /**
     * Children are hidden after this linker's own callbacks and controller. The flag is cleared
     * only once the whole subtree is done.
     */
    fun hide() {
        if (visible) {
            listeners.forEach {
                it.onHide()
            }
            onHidden()
            controller.hide()
            linkers.forEach {
                if (it is PagerViewLinker<*, *, *, *>) {
                    it.hide()
                }
            }
            visible = false
        }
    }

    fun show() {
        if (!visible) {
            // showCount goes up only after every callback has run. So show, hide, show passes true
            // the first time and false the second time.
            val isFirstTime = showCount == 0
            listeners.forEach {
                it.onShow(isFirstTime)
            }
            onShown(isFirstTime)
            controller.show()
            linkers.forEach {
                if (it is PagerViewLinker<*, *, *, *>) {
                    it.show()
                }
            }
            showCount++
            visible = true
        }
    }

    fun addOnStateChangeListener(listener: OnStateChangeListener) {
        listeners += listener
    }

    fun removeOnStateChangeListener(listener: OnStateChangeListener) {
        listeners.remove(listener)
    }
}
