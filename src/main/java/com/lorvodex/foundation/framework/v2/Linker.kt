/*
 * Builds a tree of linkers, each owning a controller, and passes attach, detach, new intents, key
 * events and saved state down that tree. attach stores the saved bundle and then attaches the
 * controller. Children added later read their own state from that stored bundle under their tag,
 * and saveState writes the same layout back. Each of attach, detach, addChild and removeChild must
 * run on the main thread, and controller must be set before any of them is called.
 */
package com.lorvodex.foundation.framework.v2

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import androidx.annotation.MainThread
import com.lorvodex.robust.PatchProxy

abstract class Linker<C : Controller<*, C, L>, L : Linker<C, L, D>, D : ControllerBaseComponent<C>> {

    lateinit var linkers: List<Linker<*, *, *>>

    lateinit var controller: C

    private var tag: String? = null
    /**
     * This is kept after attach so that children added later can still find their saved state.
     */
    private var savedState: Bundle? = null
    private var childLinkers: MutableList<Linker<*, *, *>> = mutableListOf()


    @MainThread
    open fun addChild(childLinker: Linker<*, *, *>, tag: String) {
        if (PatchProxy.proxyVoid2Para(childLinker, tag, this, Linker::class.java, 37791)) {
            return
        }
        childLinkers.add(childLinker)
        // The child's state is found at savedState["Linker.childLinkers"][tag]. It is null when
        // nothing was saved, and the child then starts fresh.
        val state = savedState?.getBundle(BUNDLE_KEY_CHILD_LINKERS)?.getBundle(tag)
        childLinker.attach(state, tag)
    }

    @MainThread
    open fun addChildByClassName(childLinker: Linker<*, *, *>) {
        if (PatchProxy.proxyVoid1Para(childLinker, this, Linker::class.java, 37790)) {
            return
        }
        // Two children of the same class get the same tag, so in saveState the later one
        // overwrites the earlier one's entry.
        val tag = childLinker::class.java.name
        addChild(childLinker, tag)
    }

    fun attachWithClassName(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, Linker::class.java, 37794)) {
            return
        }
        val tag = this::class.java.name
        attach(savedInstanceState, tag)
    }

    @MainThread
    fun attach(savedInstanceState: Bundle?, tag: String) {
        if (PatchProxy.proxyVoid2Para(savedInstanceState, tag, this, Linker::class.java, 37797)) {
            return
        }

        LCBDebugLog.log("$this attach")
        checkMainThread()
        savedState = savedInstanceState
        this.tag = tag

        LCBDebugLog.log("$this onAttach")
        onAttach()

        val controllerState = savedInstanceState?.getBundle(BUNDLE_KEY_CONTROLLER)
        controller.attach(controllerState)
    }

    fun checkMainThread() {
        if (PatchProxy.proxyVoid0Para(this, Linker::class.java, 37802)) {
            return
        }

        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw IllegalStateException("Call must happen on main thread")
        }
    }

    @MainThread
    fun detach() {
        if (PatchProxy.proxyVoid0Para(this, Linker::class.java, 37798)) {
            return
        }

        LCBDebugLog.log("$this detach")
        checkMainThread()
        // Detach runs in the reverse order of attach: children first, then the controller, then
        // onDetach.
        childLinkers.forEach {
            it.detach()
        }
        controller.detach()
        LCBDebugLog.log("$this onDetach")
        onDetach()
    }

    @MainThread
    open fun removeChild(childLinker: Linker<*, *, *>) {
        if (PatchProxy.proxyVoid1Para(childLinker, this, Linker::class.java, 37793)) {
            return
        }

        childLinkers.remove(childLinker)
        // Dropping the saved entry means a child re-added later under the same tag does not
        // restore old state.
        savedState?.getBundle(BUNDLE_KEY_CHILD_LINKERS)?.remove(childLinker.tag)
        childLinker.detach()
    }

    open fun onAttach() {

    }

    open fun onDetach() {

    }

    @Deprecated("")
    fun dispatchNewIntent(intent: Intent) {
        if (PatchProxy.proxyVoid1Para(intent, this, Linker::class.java, 37788)) {
            return
        }

        controller.onNewIntent(intent)
        childLinkers.forEach { it.dispatchNewIntent(intent) }
    }

    fun dispatchKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        val result = PatchProxy.proxy2Para(keyCode, event, this, Linker::class.java, 37804)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Every child receives the event, even after one has handled it
        var handled = controller.onKeyDown(keyCode, event)
        // The non-short-circuit `or` gives, for example, controller false, child A true and child
        // B false a result of true, with B still called.
        childLinkers.forEach { handled = handled or it.dispatchKeyEvent(keyCode, event) }
        return handled
    }

    fun saveState(outState: Bundle) {
        if (PatchProxy.proxyVoid1Para(outState, this, Linker::class.java, 37795)) {
            return
        }

        outState.putBundle(BUNDLE_KEY_CONTROLLER, Bundle().also {
            controller.onSaveInstanceState(it)
        })

        val childLinkerState = Bundle().also { bundle ->
            childLinkers.forEach {
                val state = Bundle()
                it.saveState(state)
                // Each child's state is filed under its tag, which is the key addChild reads back.
                bundle.putBundle(it.tag, state)
            }
        }
        outState.putBundle(BUNDLE_KEY_CHILD_LINKERS, childLinkerState)
    }

    companion object {
        private const val BUNDLE_KEY_CONTROLLER = "Linker.controller"
        private const val BUNDLE_KEY_CHILD_LINKERS = "Linker.childLinkers"
    }
}
