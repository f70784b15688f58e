package com.qualenex.diandian

import android.os.Looper
import android.widget.CompoundButton
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.PrivacySettingActivity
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
 * The privacy settings screen's personalized-recommendation switch: turned on, it is sent to the back end
 * stand-in (permission/operate), and a later visit of the screen, which asks the stand-in again
 * (permission/query), shows it on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class PrivacySettingJobTest {

    @Test
    fun personalizedSwitchIsStoredAndShownAgain() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()

        val first = Robolectric.buildActivity(PrivacySettingActivity::class.java).setup()
        val switch = first.get().findViewById<CompoundButton>(R.id.switch_personalized_recommend)!!
        // The screen first asks the stand-in which permissions are on: none yet.
        idleUntil(2_000) { false }
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(switch.isChecked)
        // The switch stays disabled until the stand-in has answered; a refused change would turn it back off.
        idleUntil(5_000) { switch.isEnabled }
        assertTrue(switch.isChecked)
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(PrivacySettingActivity::class.java).setup().get()
        val shown = again.findViewById<CompoundButton>(R.id.switch_personalized_recommend)!!
        idleUntil(2_000) { false }
        assertTrue(shown.isChecked)
        assertTrue(Settings.isPersonalizedSwitch())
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
