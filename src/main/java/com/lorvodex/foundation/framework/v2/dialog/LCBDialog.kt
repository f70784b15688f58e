/*
 * Base for plain AppCompat dialogs whose content comes from a ViewLinker. onCreate first runs the
 * onPreCreate hook, then builds a linker from the content frame, sets its view and attaches it. A
 * dismiss listener installed through super emits on a subject and detaches the linker. Unlike the
 * bottom sheet variant, this listener is installed even when the content frame is missing.
 */
package com.lorvodex.foundation.framework.v2.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatDialog
import com.lorvodex.foundation.framework.v2.ViewLinker
import io.reactivex.subjects.PublishSubject

/**
 * Base class of LCB dialog.
 */
abstract class LCBDialog protected constructor(context: Context) : AppCompatDialog(context) {

    private val dismissSubject: PublishSubject<Unit> = PublishSubject.create()
    private var linker: ViewLinker<*, *, *, *>? = null


    /**
     * This method is called before super.onCreate() and setContentView().
     */
    open fun onPreCreate(savedInstanceState: Bundle?) {

    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so subclasses can still request window features, which
        // Android allows only before content is set.
        onPreCreate(savedInstanceState)

        super.onCreate(savedInstanceState)
        val parentView = findViewById<ViewGroup>(android.R.id.content)
        if (parentView != null) {
            val viewLinker = createLinker(parentView)
            setContentView(viewLinker.getView())
            viewLinker.attachWithClassName(savedInstanceState)
            // Stored only after attach; if the frame was not found, linker stays null and
            // dismissal only emits on the subject.
            linker = viewLinker
        }

        super.setOnDismissListener(object : DialogInterface.OnDismissListener {

            override fun onDismiss(di: DialogInterface?) {
                dismissSubject.onNext(Unit)
                linker?.detach()
            }
        })
    }

    abstract fun createLinker(parentViewGroup: ViewGroup): ViewLinker<*, *, *, *>

    // Outside listeners are ignored; the dialog installs its own one in onCreate.
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {}

}
