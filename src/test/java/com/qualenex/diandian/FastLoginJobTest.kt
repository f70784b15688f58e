package com.qualenex.diandian

import android.os.Looper
import android.view.View
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.FastLoginActivity
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The one-tap login screen (nothing in the program opens it; started from its own entry after the app's start):
 * its phone-login button opens the phone login screen, and a second tap at once only asks not to tap twice.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class FastLoginJobTest {

    @Test
    fun phoneLoginButtonOpensPhoneLoginOnceAndWarnsOnASecondTap() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val fast = Robolectric.buildActivity(FastLoginActivity::class.java).setup().get()
        val button = fast.findViewById<View>(R.id.phone_login)!!

        button.performClick()
        started(fast, PhoneLoginActivity::class.java)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("请勿重复点击", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(fast).nextStartedActivity)
    }
}
