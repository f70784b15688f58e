package com.qualenex.diandian

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The start as Android runs it: MainApplication (the manifest's application; the other tests run on a plain one, see
 * robolectric.properties) gets attachBaseContext and onCreate, then the launcher SplashActivity is started and resumed.
 * This is also the README's start command: it prints the screens that show and saves their windows as target/start-*.png.
 * The shadows stand in for native libraries, which can't load on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class AppStartTest {

    @Test
    fun firstRunShowsConsentAndAgreeingOpensTheLoginScreen() {
        // MainApplication.onCreate has run (pre-consent part); the back end stand-in takes the app's requests.
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val consent = splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertEquals("UserPrivacyDialog", consent.javaClass.simpleName)
        show("start-consent", "${splash.javaClass.name} with ${consent.javaClass.simpleName}", consent.dialog!!.window!!.decorView)

        consent.requireView().findViewById<View>(R.id.agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(Settings.isShowUserPrivacy())
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(RedLoginActivity::class.java.name, next.component?.className)
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, next).setup().get()
        show("start-next", login.javaClass.name, login.window.decorView)
    }

    private fun show(name: String, what: String, view: View) {
        println("showing: $what")
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Implements(com.getkeepsafe.relinker.ReLinker::class)
    class ShadowReLinker {
        companion object {
            @JvmStatic @Implementation
            fun loadLibrary(context: Context, library: String) {}
        }
    }

    @Implements(com.lorvodex.xhs.xylog.XyLog::class)
    class ShadowXyLog {
        companion object {
            @JvmStatic @Implementation
            fun nativeInit(rootPath: String, maxSizePerFile: Long, debug: Boolean, savedLogLevel: Int) {}
            @JvmStatic @Implementation
            fun nativeInitV2(rootPath: String, maxSizePerFile: Long, maxFileCount: Long, maxExpiredTime: Long, debug: Boolean,
                savedLogLevel: Int, mmapTailBufferPageCount: Int, asyncWriteEnable: Boolean, asyncQueueMaxSize: Int) {}
            @JvmStatic @Implementation
            fun nativeDeinit() {}
            @JvmStatic @Implementation
            fun nativeGetCacheDir(business: String): String? = null
            @JvmStatic @Implementation
            fun nativeLog(pname: String, tid: String, tname: String, level: Int, business: String, tag: String, content: String, timeStamp: Long) {}
            @JvmStatic @Implementation
            fun nativeGetXyLogErrorCode(): Int = 0
            @JvmStatic @Implementation
            fun nativeGetSysErrorCode(): Int = 0
            @JvmStatic @Implementation
            fun nativeGetCallFrom(): String = ""
            @JvmStatic @Implementation
            fun nativeFlush(business: String) {}
            @JvmStatic @Implementation
            fun setSavedLogLevel(savedLogLevel: Int) {}
        }
    }

    @Implements(com.lorvodex.configcenter.nativeapi.ConfigNativeApiWrapper::class)
    class ShadowConfigNative { @Implementation fun init(context: Context) {} }

    @Implements(com.lorvodex.abtest.nativeapi.ABNativeApiWrapper::class)
    class ShadowABNative { @Implementation fun init(context: Context) {} }

    /** The OAID SDK's certificate step loads its native library (msaoaidsec). */
    @Implements(AdvertiseApplication::class)
    class ShadowAdvertiseApplication { @Implementation fun initCert(context: Context) {} }
}
