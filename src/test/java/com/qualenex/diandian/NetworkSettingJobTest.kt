package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.activity.NetworkSettingActivity
import org.junit.Assert.assertEquals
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
 * The developer network screen, opened from the debug screen's network row, on the BETA environment (the environment
 * sheet stores it and restarts the app, which ends the process, so the test starts with it stored): a lane typed in and
 * HTTPS turned off are stored and shown in the base address, which the network layer builds the same on its next set-up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class NetworkSettingJobTest {

    @Test
    fun laneAndSchemeAreStoredAndUsedForTheBaseAddress() {
        NetworkConstant.networkEnv = "BETA"
        val app = RuntimeEnvironment.getApplication()
        MainService.startDebugActivity(app)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        debug.findViewById<View>(R.id.network_layout)!!.performClick()
        val screen = Robolectric.buildActivity(NetworkSettingActivity::class.java, shadowOf(debug).nextStartedActivity).setup().get()
        val baseUrl = screen.findViewById<TextView>(R.id.tv_base_url)!!
        assertEquals("BETA", screen.findViewById<TextView>(R.id.tv_env)!!.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lane_layout)!!.visibility)
        assertEquals("https://agi-redbot.devops.beta.platform.example", baseUrl.text.toString())

        screen.findViewById<EditText>(R.id.et_lane_name)!!.setText(" lane7 ")
        assertEquals("当前泳道：lane7", screen.findViewById<TextView>(R.id.tv_lane_current)!!.text.toString())
        screen.findViewById<CompoundButton>(R.id.switch_https)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已切换到 HTTP", ShadowToast.getTextOfLatestToast())
        assertEquals("http://agi-redbot-lane7.devops.sl.beta.platform.example", baseUrl.text.toString())

        NetworkConstant.setupNetworkEnv()
        assertEquals(baseUrl.text.toString(), NetworkConstant.httpEnv)
    }
}
