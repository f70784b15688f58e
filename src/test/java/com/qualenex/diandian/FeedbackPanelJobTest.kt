/*
 * Runs the feedback-success panel flow under Robolectric against a BackendStandIn server. Before
 * FeedBackActivity is built, the test marks the user-privacy setting as shown, makes a connected
 * Wi-Fi network the active one and runs the application's start-up. It then asks
 * DotsFeedbackRNRoute to show the panel on that activity. Because the panel arrives
 * asynchronously, the test polls the main looper until a showing DialogFragment appears in the
 * activity's fragment manager, then checks the views inside it.
 */
package com.qualenex.diandian

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.FeedBackActivity
import com.qualenex.diandian.nordador.errorreport.DotsFeedbackRNRoute
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/**
 * The feedback-success RN panel opened on a screen as the program opens it (DotsFeedbackRNRoute.showSuccessPanel):
 * the bottom-sheet panel dialog shows with its sheet and the RN container inside it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class FeedbackPanelJobTest {

    @Test
    fun successPanelOpensOnTheScreen() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        // Builds an available, connected Wi-Fi network with subtype 0 and makes it the active
        // network, so code that asks the ConnectivityManager sees a live connection.
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI") // the RN router's tracker reads the network's type name
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        (app as MainApplication).initOnCreate()
        // setup() drives the activity through create, start and resume, so the route below gets a
        // resumed screen.
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()

        // The map is handed to the route as the panel's parameters; the call must report true
        // before any waiting starts.
        assertTrue(DotsFeedbackRNRoute.showSuccessPanel(screen, mapOf("source" to "answer")))
        // Polls for at most 20 s. Each pass sleeps 50 ms so background work can progress, then
        // runs every task due on the main looper. The panel is looked up again on each pass
        // because the fragment is added later; the loop ends once its dialog is showing.
        val deadline = System.currentTimeMillis() + 20_000
        var panel: DialogFragment? = null
        while (panel?.dialog?.isShowing != true && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            panel = screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
        }
        // On timeout without any DialogFragment, panel is null and this fails with the message
        // "panel"; a panel found but not showing fails on the next check instead.
        assertNotNull("panel", panel)
        assertTrue(panel!!.dialog!!.isShowing)
        val sheet = panel.requireView().findViewById<View>(R.id.panel_container)
        assertEquals(View.VISIBLE, sheet.visibility)
        // At least one child in rn_content shows that something was mounted into the panel's RN
        // container.
        assertTrue((panel.requireView().findViewById<android.view.ViewGroup>(R.id.rn_content)).childCount > 0)
    }
}
