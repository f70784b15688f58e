package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.AccountSettingActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.VerifyCodeActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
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
 * Xiaohongshu row offers binding.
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

    private fun signInByPhone() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.agree).performClick()
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, started(splash, RedLoginActivity::class.java))
            .setup().get()
        login.findViewById<View>(R.id.protocol_layout)!!.performClick()
        login.findViewById<View>(R.id.phone_login_btn)!!.performClick()
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, started(login, PhoneLoginActivity::class.java))
            .setup().get()
        phone.findViewById<EditText>(R.id.tv_zone)!!.setText("86")
        phone.findViewById<EditText>(R.id.phone_input)!!.setText("138 0013 8000")
        phone.findViewById<View>(R.id.tv_verify)!!.performClick()
        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, started(phone, VerifyCodeActivity::class.java))
            .setup().get()
        listOf(R.id.code_input_one, R.id.code_input_two, R.id.code_input_three, R.id.code_input_four,
            R.id.code_input_five, R.id.code_input_six).forEachIndexed { i, id ->
            verify.findViewById<EditText>(id)!!.setText("${i + 1}")
        }
        started(verify, NordaDorPageActivity::class.java)
    }
}
