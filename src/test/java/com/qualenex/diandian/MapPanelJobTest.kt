package com.qualenex.diandian

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import com.qualenex.lib_webview.WebViewActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * A web page asks the app's bridge (DotsHorizonBridge's openMapPanel) to navigate to a place: the map sheet offers
 * the one map app installed (Gaode) for that place, and a tap on it hands the route to that app. With no map app
 * installed the sheet closes itself.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class MapPanelJobTest {

    /**
     * Koin's context is global to the JVM. Stopping it after each test keeps one test's context
     * from carrying into the next, which runs initOnCreate again.
     */
    @After
    fun stopKoin() = org.koin.core.context.stopKoin()

    @Test
    fun theMapPanelHandsThePlaceToTheInstalledMapApp() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // Adding a PackageInfo with this name to Robolectric's package manager makes the package
        // look installed. Nothing needs to run under that name, because the test only reads the
        // intent that the tap records.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            app, "https://www.portal.example/activity/spring")).setup().get()
        // Runs the main-thread work queued while the activity was set up, so its WebView and
        // bridge exist before the lookup below.
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric's WebView runs no JavaScript: the page's bridge call is made as the WebView would make it.
        val bridge = shadowOf(webViews(page.window.decorView).single()).getJavascriptInterface("XHSBridge")!!
        // The place carries two coordinate pairs as strings. The route asserted below must carry
        // the gcj02 pair (30.6548, 104.0604), not the wgs84 pair (30.6571, 104.0579).
        val args = org.json.JSONObject().put("name", "Heming Tea House")
            .put("wgs84_latitude", "30.6571").put("wgs84_longitude", "104.0579")
            .put("gcj02_latitude", "30.6548").put("gcj02_longitude", "104.0604")
        // getJavascriptInterface returns a plain Object, so invoke(String) is found by reflection.
        // The message is one JSON string holding method, callback and args.
        bridge.javaClass.getMethod("invoke", String::class.java).invoke(bridge,
            org.json.JSONObject().put("method", "openMapPanel").put("callback", "cb1").put("args", args).toString())

        // The sheet appears asynchronously, so the loop idles the main looper every 50 ms until
        // the latest dialog is showing or 10 s have passed. If no dialog was made at all, the !!
        // below throws.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val sheet = ShadowDialog.getLatestDialog()!!
        // The title is the fixed prefix followed by the args' name, here "Heming Tea House".
        assertEquals("导航去 Heming Tea House", sheet.findViewById<TextView>(R.id.tv_title).text.toString())
        // With only this one map package installed, its group is VISIBLE and the other map group
        // is GONE.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.group_gaode).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.group_baidu).visibility)

        sheet.findViewById<View>(R.id.tv_gaode).performClick()
        // nextStartedActivity removes and returns the intent that the application recorded for the
        // tap. The !! fails if the tap started nothing.
        val route = shadowOf(app).nextStartedActivity!!
        assertEquals(Intent.ACTION_VIEW, route.action)
        assertEquals("com.autonavi.minimap", route.`package`)
        // dlat and dlon must equal the gcj02 strings from the args, and dname the name.
        assertEquals("30.6548", route.data!!.getQueryParameter("dlat"))
        assertEquals("104.0604", route.data!!.getQueryParameter("dlon"))
        assertEquals("Heming Tea House", route.data!!.getQueryParameter("dname"))
    }

    /**
     * The setup matches the first test except that no map package is installed.
     */
    @Test
    fun withNoMapAppInstalledTheMapPanelClosesItself() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            app, "https://www.portal.example/activity/spring")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val bridge = shadowOf(webViews(page.window.decorView).single()).getJavascriptInterface("XHSBridge")!!
        val args = org.json.JSONObject().put("name", "Heming Tea House")
            .put("wgs84_latitude", "30.6571").put("wgs84_longitude", "104.0579")
            .put("gcj02_latitude", "30.6548").put("gcj02_longitude", "104.0604")
        bridge.javaClass.getMethod("invoke", String::class.java).invoke(bridge,
            org.json.JSONObject().put("method", "openMapPanel").put("callback", "cb1").put("args", args).toString())

        val end = System.currentTimeMillis() + 10_000
        // This loop waits only for a dialog to exist, not for it to be showing, because this sheet
        // may close itself as soon as it opens.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One more idle lets a dismiss that is still queued run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The title check proves the sheet was built for this place, so the false isShowing that
        // follows means it closed rather than never opened.
        assertEquals("导航去 Heming Tea House", ShadowDialog.getLatestDialog()!!.findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(ShadowDialog.getLatestDialog()!!.isShowing)
    }
}
