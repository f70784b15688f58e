/*
 * Routes each Message arriving on the given Looper to one of three overridable hooks by its what
 * code. The hooks do nothing until a subclass overrides them.
 */
package com.lorvodex.android.page.monitor

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lorvodex.robust.PatchProxy
import io.sentry.android.core.SentryLogcatAdapter
import java.io.IOException
import org.json.JSONException

abstract class AbsEventHandler<T : Event, S : Event>(looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        if (PatchProxy.proxyVoid1Para(msg, this, AbsEventHandler::class.java, 51748)) {
            return;
        }

        // Exceptions from a hook are logged and swallowed, so the looper thread keeps running.
        // This includes a ClassCastException when obj is not the expected event type. Unknown what
        // codes are ignored.
        try {
            // msg.what carries the Event.type set by the event factories
            when (msg.what) {
                // Type 2, set by EventRecheck.createCapture, lands here. Type 1 from createDelayed
                // goes to onPrimaryEvent.
                2 -> onDelayedEvent(msg.obj as T)
                1 -> onPrimaryEvent(msg.obj as T)
                3 -> onSecondaryEvent(msg.obj as S)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("AbsEventHandler", "handleMessage, msg.what = ${msg.what}", e)
        }
    }

    @Throws(IOException::class, JSONException::class)
    open fun onDelayedEvent(event: T?) {

    }

    open fun onPrimaryEvent(event: T?) {

    }

    open fun onSecondaryEvent(event: S?) {

    }

    companion object
}
