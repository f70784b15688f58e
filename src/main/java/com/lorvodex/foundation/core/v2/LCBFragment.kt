/*
 * Base fragment whose view is the view of a Linker created in onCreateView; the linker is detached
 * in onDestroy. In onDetach it is also removed from the parent fragment's linker or the host
 * activity's linker. Activity results, hidden-state changes and `sendEvent` payloads are stored in
 * `stickyEvents` and pushed to `events`. `sendEvent`, `destroyLinker` and `onDetach` check
 * `isLinkerInitialized` first; onActivityResult and onHiddenChanged do not.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorvodex.foundation.core.v2.annotation.LCBInternalApi

abstract class LCBFragment : Fragment() {

    @LCBInternalApi
    lateinit var linker: Linker

    abstract fun createLinker(inflater: LayoutInflater, container: ViewGroup?): Linker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        linker = createLinker(inflater, container)
        return linker.view
    }

    fun sendEvent(event: Any) {
        // Events sent before onCreateView assigns the linker are silently dropped.
        if (isLinkerInitialized) {
            linker.getEventFlow().apply {
                // Every payload shares the `Any` key, so each call replaces the previous payload
                // whatever its type.
                stickyEvents[Any::class.java] = event
                events.onNext(event)
            }
        }
    }

    override fun onDestroy() {
        destroyLinker()
        super.onDestroy()
    }

    open fun destroyLinker() {
        if (isLinkerInitialized) {
            linker.detach()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        linker.getEventFlow().apply {
            ActivityResultEvent(requestCode, resultCode, data).let {
                stickyEvents[ActivityResultEvent::class.java] = it
                events.onNext(it)
            }
        }
    }

    override fun onDetach() {
        if (isLinkerInitialized) {
            val parent = parentFragment
            val context = context
            when {
                // The parent fragment is checked first, so a nested fragment is removed only from
                // its parent's linker. If neither case matches, nothing is removed.
                parent is LCBFragment -> parent.linker.removeChild(this@LCBFragment.linker)
                context is LCBActivity -> context.linker.removeChild(this@LCBFragment.linker)
            }
        }
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        linker.getEventFlow().apply {
            HiddenChangedEvent(hidden).let {
                stickyEvents[HiddenChangedEvent::class.java] = it
                events.onNext(it)
            }
        }
    }

    val isLinkerInitialized: Boolean
        get() = this::linker.isInitialized

}
