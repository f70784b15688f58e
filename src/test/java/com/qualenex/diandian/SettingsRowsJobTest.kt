/*
 * Runs the settings screen under Robolectric against a freshly started BackendStandIn with the app
 * initialised, clicks each row that leads on and matches the screen it starts against the activity
 * the shadow recorded, then clicks the back icon and requires the settings screen to be finishing.
 */
package com.qualenex.diandian

import android.view.View
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.AccountSettingActivity
import com.qualenex.diandian.activity.FeedBackActivity
import com.qualenex.diandian.activity.PrivacySettingActivity
import com.qualenex.diandian.activity.ProtocolActivity
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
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
 * The settings screen's rows that lead on: account security, privacy, the protocols and feedback each open their
 * screen; the back icon closes the settings screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class SettingsRowsJobTest {

    @Test
    fun rowsOpenTheirScreens() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        // setup() takes the activity through create, start and resume, so the rows exist and take
        // clicks before the loop runs.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        mapOf(R.id.account_setting to AccountSettingActivity::class.java, R.id.privacy_setting to PrivacySettingActivity::class.java,
            R.id.account to ProtocolActivity::class.java, R.id.feedback to FeedBackActivity::class.java
        ).forEach { (row, screen) ->
            settings.findViewById<View>(row)!!.performClick()
            // nextStartedActivity removes the intent it returns, so each pass sees only what its
            // own row started; a row that starts nothing gives null and fails the comparison.
            assertEquals(screen.name, shadowOf(settings).nextStartedActivity?.component?.className)
        }

        // iv_left is looked up inside top_bar, not across the whole screen, so only the top bar's
        // left icon counts as the back icon.
        settings.findViewById<View>(R.id.top_bar)!!.findViewById<View>(R.id.iv_left)!!.performClick()
        assertTrue(settings.isFinishing)
    }
}
