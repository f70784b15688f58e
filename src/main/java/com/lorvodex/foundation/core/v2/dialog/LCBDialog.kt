/*
 * Hosts a Linker-built view in an AppCompatDialog that closes itself on DismissDialogEvent,
 * replaying a sticky one before live ones. onCreate runs the onPreCreate hook, builds the linker
 * into the content view when one exists, and replaces the dismiss listener with one that detaches
 * the linker.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.getEventFlow
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class LCBDialog protected constructor(context: Context) : AppCompatDialog(context) {

    private var linker: Linker? = null
    private val dismissSubject: PublishSubject<Unit> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so subclass setup here comes before AppCompatDialog's own
        // creation.
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)

        val content = findViewById<ViewGroup>(android.R.id.content)
        if (content != null) {
            val linker = createLinker(content)
            setContentView(linker.view)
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
                })
            this.linker = linker
        }

        // Set even when no content view was found. In that case linker stays null and the ?. call
        // skips detach.
        super.setOnDismissListener {
            dismissSubject.onNext(Unit)
            // This reads the property, not the local from the if block, so it sees whatever
            // onCreate assigned.
            linker?.detach()
        }
    }

    open fun onPreCreate(savedInstanceState: Bundle?) {}

    abstract fun createLinker(parentViewGroup: ViewGroup): Linker

    // External dismiss listeners are ignored; the dialog sets its own in onCreate.
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
    }
}
