package com.qualenex.diandian

import android.os.Looper
import android.widget.CompoundButton
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The settings screen's chat-memory switch: the screen shows what the back end stand-in holds (permission/query: off
 * at first), turning it on is sent (permission/operate) and kept for the questions the app sends, and a later visit,
 * which asks the stand-in again, shows it on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class MemorySettingJobTest {

    @Test
    fun memorySwitchIsSentAndShownAgain() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        Settings.setUseMemoryFeature(true)

        val first = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val switch = first.get().findViewById<CompoundButton>(R.id.is_feature)!!
        idleUntil(5_000) { !switch.isChecked }
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(switch.isChecked)
        // Disabled until the stand-in has answered; a refused change would turn it back off.
        assertFalse(switch.isEnabled)
        idleUntil(5_000) { switch.isEnabled }
        idleUntil(500) { false }
        assertTrue(switch.isChecked)
        assertTrue(Settings.isUseMemoryFeature())
        first.pause().stop().destroy()

        Settings.setUseMemoryFeature(false)
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val shown = again.findViewById<CompoundButton>(R.id.is_feature)!!
        idleUntil(5_000) { shown.isChecked }
        assertTrue(shown.isChecked)
    }

    /** Idles the main looper until [done] holds or [ms] pass (the requests run on Dispatchers.IO). */
    private fun idleUntil(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!done() && System.currentTimeMillis() < end)
    }
}
