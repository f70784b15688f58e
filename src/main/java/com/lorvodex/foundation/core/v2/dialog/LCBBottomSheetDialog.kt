/*
 * Hosts a Linker-built view inside a Material bottom sheet dialog that opens fully expanded, fills
 * the window and has a transparent sheet background. onCreate asks the subclass for the Linker,
 * installs its view, finds the sheet's BottomSheetBehavior and subscribes to DismissDialogEvent.
 * The dialog closes on that event whether it was stored as sticky before creation or emitted
 * later. The dialog's own dismiss listener detaches the linker, and show applies the window size
 * and sheet state once the dialog is visible.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.getEventFlow
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class LCBBottomSheetDialog protected constructor(context: Context) : BottomSheetDialog(context) {

    private var linker: Linker? = null
    private var behavior: BottomSheetBehavior<View>? = null

    private val dismissSubject: PublishSubject<Unit> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a content view onCreate stops here. linker and behavior then stay null, no
        // dismiss listener is set and show skips the expand.
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        val linker = createLinker(content)
        setContentView(linker.view)
        // After setContentView the linker view sits inside the sheet container.
        // BottomSheetBehavior.from throws unless the view it gets carries that behavior in its
        // layout params.
        val view = linker.view.parent as View
        val behavior = BottomSheetBehavior.from(view)
        // Hiding from the expanded state goes straight to hidden instead of stopping at collapsed.
        behavior.skipCollapsed = true
        this.behavior = behavior
        val flow = linker.getEventFlow()
        // Sticky dismiss event first, then any later ones
        linker.disposables.add(
            Observable.concat(
                flow.stickyEvents[DismissDialogEvent::class.java]
                    ?.let {
                        // The cast throws ClassCastException if anything other than
                        // DismissDialogEvent is stored under its key.
                        it as DismissDialogEvent
                        Observable.just(it)
                    }
                    ?: Observable.empty<DismissDialogEvent>(),
                flow.events.ofType(DismissDialogEvent::class.java)
            ).subscribe {
                dismiss()
            })
        this.linker = linker
        // Calls super because this class's own setOnDismissListener discards every listener.
        super.setOnDismissListener {
            dismissSubject.onNext(Unit)
            this.linker?.detach()
        }
    }

    abstract fun createLinker(parentViewGroup: ViewGroup): Linker

    // External dismiss listeners are ignored; the dialog sets its own in onCreate.
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {

    }

    override fun show() {
        super.show()
        val window = window
        if (window != null) {
            window.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
            window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            // Changing the attributes object alone does not reach the window. This call pushes the
            // new full-screen size.
            onWindowAttributesChanged(window.attributes)
        }
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
