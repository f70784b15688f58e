package com.qualenex.diandian

import android.os.Looper
import android.view.View
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.AccountSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.widget.TextView

/**
 * The account settings screen of a user signed in by phone (the login flow of LoginJobTest): it asks the back end
 * stand-in which accounts are bound (profile/bind/info) and shows the bound phone number on the phone row, and the
 * XHS row offers binding.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class AccountSettingJobTest {

    @Test
    fun phoneRowShowsTheBoundPhoneNumber() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()

        val account = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        val phoneRow = account.findViewById<View>(R.id.phone)!!.findViewById<TextView>(R.id.right_text)!!
        val end = System.currentTimeMillis() + 20_000
        while (phoneRow.text.toString() != "13800138000" && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("13800138000", phoneRow.text.toString())
        assertEquals(account.getString(R.string.go_to_bind),
            account.findViewById<View>(R.id.red_city)!!.findViewById<TextView>(R.id.right_text)!!.text.toString())
    }
}
