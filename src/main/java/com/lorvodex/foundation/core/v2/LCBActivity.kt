/*
 * Base activity that creates its Linker in onCreate and detaches it in onDestroy. It gives
 * `onViewTrigger` a callback that installs `linker.view` as the content view. New intents,
 * activity results, window focus changes and configuration changes are each wrapped in an event.
 * The event is stored in `stickyEvents` under its class, replacing any earlier one, and then
 * pushed to `events`. All these callbacks read the lateinit `linker`, so they assume onCreate has
 * already run.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class LCBActivity : AppCompatActivity() {

    lateinit var linker: Linker

    abstract fun createLinker(activity: Context): Linker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val linker = createLinker(this)

        // The linker decides when this callback runs; the content view comes from `linker.view` at
        // that moment.
        linker.onViewTrigger {
            setContentView(linker.view)
        }

        // The property is assigned only after `onViewTrigger`, so a callback that runs
        // synchronously must use the local val rather than the property.
        this.linker = linker
    }

    override fun onDestroy() {
        this.linker.detach()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        linker.getEventFlow().apply {
            NewIntentEvent(intent).let {
                stickyEvents[NewIntentEvent::class.java] = it
                events.onNext(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive while the activity is finishing are dropped, unlike the other
        // forwarded callbacks.
        if (isFinishing) return
        linker.getEventFlow().apply {

            ActivityResultEvent(requestCode, resultCode, data).let {
                stickyEvents[ActivityResultEvent::class.java] = it
                events.onNext(it)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        linker.getEventFlow().apply {
            WindowFocusChangedEvent(hasFocus).let {
                stickyEvents[WindowFocusChangedEvent::class.java] = it
                events.onNext(it)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        linker.getEventFlow().apply {
            ConfigurationChangedEvent(newConfig).let {
                stickyEvents[ConfigurationChangedEvent::class.java] = it
                events.onNext(it)
            }
        }
    }

}
