/*
 * Zero-argument callback that, when run, opens a note panel for the captured context, noteId and
 * source.
 */
package com.qualenex.diandian.bridge

import android.content.Context
import com.qualenex.diandian.utils.NoteNavigator
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class DotsHorizonBridgeNoteFallback(val context: Context, val noteId: String, val source: String) :
    Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        val proxy = PatchProxy.proxyVoid0Para(this, DotsHorizonBridgeNoteFallback::class.java, 55807)
        // Navigation happens only when the proxy call returns false.
        if (!proxy) {
            NoteNavigator.openPanelNote(context, noteId, source)
        }
    }
}
