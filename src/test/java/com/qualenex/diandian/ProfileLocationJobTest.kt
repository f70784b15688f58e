package com.qualenex.diandian

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.EditProfileActivity
import com.qualenex.diandian.preference.Settings
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.lang.reflect.Proxy

/**
 * The edit-profile screen's location row with the location permission granted: the screen asks the location service
 * (lbs' XhsLocationManager over the Tencent location SDK stand-in) for a fix and shows "locating"; the fix the test gives
 * the SDK goes with the next request to the back end, whose answer, the user's place, the row then shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ProfileLocationJobTest {

    @Test
    fun theLocationRowShowsThePlaceOfTheDevicesFix() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

        val screen = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val value = screen.findViewById<View>(R.id.location_item)!!.findViewById<TextView>(R.id.tv_value)!!
        assertEquals("定位中...", value.text.toString())

        TencentLocationManager.getInstance(app).setLocation(fix(30.2741, 120.1551))
        val end = System.currentTimeMillis() + 20_000
        while (value.text.toString() != "30.27, 120.16" && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("30.27, 120.16", value.text.toString())
    }

    /** A fix as the SDK's engine reports one: WGS84 coordinates from the GPS. */
    private fun fix(latitude: Double, longitude: Double) = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(TencentLocation::class.java)) { _, method, _ ->
        when (method.name) {
            "getLatitude" -> latitude
            "getLongitude" -> longitude
            "getProvider", "getSourceProvider" -> "gps"
            "getTime" -> System.currentTimeMillis()
            else -> when (method.returnType) {
                Double::class.javaPrimitiveType -> 0.0
                Float::class.javaPrimitiveType -> 0f
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                else -> ""
            }
        }
    } as TencentLocation
}
