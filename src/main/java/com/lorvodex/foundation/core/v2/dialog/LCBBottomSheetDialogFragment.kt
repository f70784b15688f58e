/*
 * Hosts a Linker-built view in a BottomSheetDialogFragment and bridges fragment callbacks into the
 * linker's event flow. onCreateView creates the linker and subscribes to DismissDialogEvent. It
 * replays a sticky one first, so a dismiss requested before the view existed still closes the
 * sheet. Activity results, hidden changes and sendEvent each store their event as sticky and then
 * emit it live. onDestroy detaches the linker, and onDetach unregisters it from the parent
 * LCBFragment's or LCBActivity's linker.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorvodex.foundation.core.v2.ActivityResultEvent
import com.lorvodex.foundation.core.v2.HiddenChangedEvent
import com.lorvodex.foundation.core.v2.LCBActivity
import com.lorvodex.foundation.core.v2.LCBFragment
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.annotation.LCBInternalApi
import com.lorvodex.foundation.core.v2.getEventFlow
import io.reactivex.Observable

abstract class LCBBottomSheetDialogFragment : BottomSheetDialogFragment() {

    @LCBInternalApi
    lateinit var linker: Linker

    /**
     * Reading linker before onCreateView has run throws, so callers check here first.
     */
    fun isLinkerInitialized() = this::linker.isInitialized

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // linker is read without a check, so a result arriving before onCreateView throws
        // UninitializedPropertyAccessException.
        with(linker.getEventFlow()) {
            val event = ActivityResultEvent(requestCode, resultCode, data)
            // The sticky copy serves subscribers that attach later, and the onNext reaches those
            // already listening.
            stickyEvents[ActivityResultEvent::class.java] = event
            events.onNext(event)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val linker = createLinker(inflater, container)
        val flow = linker.getEventFlow()
        // Sticky dismiss event first, then any later ones
        linker.disposables.add(
            Observable.concat(
                flow.stickyEvents[DismissDialogEvent::class.java]
                    ?.let {
                        it as DismissDialogEvent
                        Observable.just(it)
                    }
                    ?: Observable.empty<DismissDialogEvent>(),
                flow.events.ofType(DismissDialogEvent::class.java)
            ).subscribe {
                dismiss()
            }
        )
        this.linker = linker
        // The returned view is the one the linker built, so the fragment's layout is whatever
        // createLinker produced.
        return this.linker.view
    }

    abstract fun createLinker(inflater: LayoutInflater, container: ViewGroup?): Linker

    override fun onHiddenChanged(hidden: Boolean) {
        with(linker.getEventFlow()) {
            val event = HiddenChangedEvent(hidden)
            stickyEvents[HiddenChangedEvent::class.java] = event
            events.onNext(event)
        }
    }

    override fun onDestroy() {
        // Guarded because the fragment can be destroyed without onCreateView ever having run.
        if (this::linker.isInitialized) {
            linker.detach()
        }
        super.onDestroy()
    }

    fun sendEvent(event: Any) {
        // Before onCreateView the event is dropped without error.
        if (this::linker.isInitialized) {
            with(linker.getEventFlow()) {
                stickyEvents[Any::class.java] = event
                events.onNext(event)
            }
        }
    }

    override fun onDetach() {
        if (this::linker.isInitialized) {
            val parentFragment = parentFragment
            val containerActivity = context
            // A parent LCBFragment takes precedence. The activity is checked only otherwise, and
            // with neither nothing is removed.
            if (parentFragment is LCBFragment) {
                parentFragment.linker.removeChild(linker)
            } else if (containerActivity is LCBActivity) {
                containerActivity.linker.removeChild(linker)
            }
        }
        super.onDetach()
    }
}
