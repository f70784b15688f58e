/*
 * Wires the header view: attaches the system-bar insets listener, then turns close-button taps
 * into closeEvent emissions.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnoteheader

import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.systembar.SystemBarsManager
import kotlin.reflect.KClass

class SelectNoteHeaderElement : IFindViewByIdElement<SelectNoteHeaderModel, SelectNoteHeaderEvent, SelectNoteHeaderViewModel>() {

    override fun viewModelClass(): KClass<SelectNoteHeaderViewModel> = SelectNoteHeaderViewModel::class

    override fun getParentViewId(): Int = R.id.select_note_header_root

    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated(view: android.view.View) {
        SystemBarsManager.attachInsetsListener(view, true, false)
        // A layout without this button gets no close handling, because the safe call skips the
        // listener.
        view.findViewById<android.view.View>(R.id.select_note_header_close_btn)?.let { close ->
            close.setOnClickListener {
                // tryEmit never suspends on the click thread; if a collector still has the one
                // buffered tap pending, this tap is dropped.
                event.closeEvent.tryEmit(Unit)
            }
        }
    }
}
