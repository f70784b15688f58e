/*
 * Hosts a ViewLinker's view inside a Material bottom sheet that spans the window and opens fully
 * expanded. onCreate asks the subclass for a linker, makes its view the content, takes the
 * BottomSheetBehavior from that view's parent and attaches the linker. Dismissal emits on a
 * subject and detaches the linker. show() calls super.show() first, which creates the dialog on
 * first use, so the behavior exists before it is expanded.
 */
package com.lorvodex.foundation.framework.v2.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.CallSuper
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.foundation.framework.v2.ViewLinker
import io.reactivex.subjects.PublishSubject

/**
 * Base class of LCB bottom sheet dialog.
 */
abstract class LCBBottomSheetDialog protected constructor(context: Context) : BottomSheetDialog(context) {

    private val dismissSubject: PublishSubject<Unit> = PublishSubject.create()

    // Should be assigned in onCreate method.
    private var linker: ViewLinker<*, *, *, *>? = null
    /**
     * Remains null until onCreate has found the content frame and built a linker, in which case
     * the expansion in show() does nothing.
     */
    private var behavior: BottomSheetBehavior<View>? = null

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val parentView = findViewById<ViewGroup>(android.R.id.content)
        if (parentView != null) {
            val viewLinker = createLinker(parentView)
            linker = viewLinker
            if (viewLinker != null) {
                setContentView(viewLinker.getView())
                val parentOfContentView = viewLinker.getView().parent as View
                // BottomSheetDialog wraps the content in its sheet container, so the behavior
                // belongs to the parent, not to the linker's view.
                behavior = BottomSheetBehavior.from(parentOfContentView)
                // With the collapsed state skipped, a downward drag from expanded hides the sheet
                // instead of stopping at peek height.
                behavior?.skipCollapsed = true
                viewLinker.attachWithClassName(savedInstanceState)
            }

            // Goes through super because this class discards listeners passed to its own
            // setOnDismissListener; it is installed only when the content frame was found.
            super.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface?) {
                    dismissSubject.onNext(Unit)
                    linker?.detach()
                }
            })
        }
    }

    abstract fun createLinker(parentViewGroup: ViewGroup): ViewLinker<*, *, *, *>

    override fun show() {
        super.show()
        // Clears the sheet container's default background, stretches the window to full size and
        // then applies the edited attributes through onWindowAttributesChanged.
        window?.let { window ->
            window.findViewById<View>(
                R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
            window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            onWindowAttributesChanged(window.attributes)
        }

        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // Outside listeners are ignored; the dialog installs its own one in onCreate.
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {}

}
