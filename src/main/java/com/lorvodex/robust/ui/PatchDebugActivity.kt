/*
 * Shows patch debug text in a scrolling text view and logs its create and resume events at error
 * level through Sentry's logcat adapter.
 */
package com.lorvodex.robust.ui

import android.app.Activity
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.lorvodex.robust.R
import com.lorvodex.robust.XYRobust
import io.sentry.android.core.SentryLogcatAdapter

public class PatchDebugActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SentryLogcatAdapter.e("PatchDebugActivity", "patch act on create")
        setContentView(R.layout.debug_act)
        val debugInfo: TextView = findViewById<TextView>(R.id.debug_info)
        // This lets the text view scroll its own content when the debug text is taller than the
        // view.
        debugInfo.setMovementMethod(ScrollingMovementMethod.getInstance())
        debugInfo.setText(XYRobust.getDebugInfo())
    }

    override fun onResume() {
        super.onResume()
        SentryLogcatAdapter.e("PatchDebugActivity", "patch act resume")
    }
}
