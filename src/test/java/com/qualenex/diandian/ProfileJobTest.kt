package com.qualenex.diandian

import android.view.View
import com.qualenex.diandian.activity.ProfileActivity
import com.qualenex.diandian.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** On the profile screen the settings button opens the settings screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ProfileJobTest {

    @Test
    fun settingsButtonOpensSettings() {
        // setup() runs the screen through create, start and resume, so its views and click
        // listeners exist before the tap.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()

        profile.findViewById<View>(R.id.setting_button)!!.performClick()

        // Robolectric records started intents instead of launching them; nextStartedActivity takes
        // the oldest one off that record.
        assertEquals(SettingActivity::class.java.name, shadowOf(profile).nextStartedActivity.component?.className)
    }
}
