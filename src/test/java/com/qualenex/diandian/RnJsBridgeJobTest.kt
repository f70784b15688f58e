package com.qualenex.diandian

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.lorvodex.xhsreactnative.utils.ReactInstanceUtil
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.FeedBackActivity
import com.qualenex.diandian.activity.WebViewActivity
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.spi.RouterProxyImpl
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
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * An RN page calls the ReactJSBridge module (found, as the bridge finds it, in the package list the app's RN instance
 * manager is built with): its toast shows the page's message, setItem stores a value that getItem reads back,
 * openInstationLink opens a web link on the web page screen, and closeReactView closes the RN page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnJsBridgeJobTest {

    @Test
    fun theRnPagesBridgeToastsStoresOpensALinkAndClosesThePage() {
        val page = rnPage()
        val bridge = rnModule(page, "ReactJSBridge")

        rnCall(bridge, "toast", JavaOnlyMap.of("message", "草稿已保存"), wait = false)
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != "草稿已保存" && System.currentTimeMillis() < end) rnIdle()
        assertEquals("草稿已保存", ShadowToast.getTextOfLatestToast())

        assertEquals("success", rnCall(bridge, "setItem", JavaOnlyMap.of("key", "trip_draft", "value", "周末去西湖")))
        assertEquals("周末去西湖", rnCall(bridge, "getItem", "trip_draft"))

        assertEquals(0, rnCall(bridge, "openInstationLink", "https://www.portal.example/help"))
        val web = started(page, WebViewActivity::class.java)
        assertEquals("https://www.portal.example/help", web.getStringExtra("h5_url"))

        bridge.javaClass.getMethod("closeReactView").invoke(bridge)
        rnIdle()
        assertTrue("closeReactView closes the RN page", page.isFinishing)
    }
}

/** The RN page of ReactPageJobTest (XhsReactActivity, opened by the router on an RN link) after the app's start. */
internal fun rnPage(): Activity {
    rnAppStart()
    val from = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
    RouterProxyImpl().startTopicActivity(from, "xhsdiscover://rn/diandian/feedback-history")
    val page = Robolectric.buildActivity(XhsReactActivity::class.java, started(from, XhsReactActivity::class.java))
        .setup().get()
    rnIdle()
    return page
}

/** The app's start as the RN job tests make it, on a Wi-Fi network. */
internal fun rnAppStart() {
    BackendStandIn.pointAppAt(BackendStandIn.start())
    Settings.setShowUserPrivacy(true)
    val app = RuntimeEnvironment.getApplication()
    val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
        NetworkInfo.State.CONNECTED)
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI") // the RN router's tracker reads the network's type name
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
    app.applicationInfo.nativeLibraryDir = app.filesDir.path // RN's SoLoader reads the app's native library folder
    (app as MainApplication).initOnCreate()
}

/**
 * The native module [name] as the RN bridge gets it: from the package list of the app's RN instance manager
 * (ReactInstanceUtil, built-in packages plus those the app's start hands over), on a React context whose current
 * activity is [page] (RN's JS runtime itself needs native libraries).
 */
internal fun rnModule(page: Activity, name: String): NativeModule {
    val bundle = java.io.File(RuntimeEnvironment.getApplication().filesDir, "page.bundle").apply { writeText("// page") }
    val manager = ReactInstanceUtil.createReactInstanceManager(false, bundle.path)!!
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    return manager.packages.firstNotNullOf { pkg ->
        runCatching {
            if (pkg is TurboReactPackage) pkg.getModule(name, context)
            else pkg.createNativeModules(context).firstOrNull { it.name == name }
        }.getOrNull()
    }.also { context.onHostResume(page) } // the page comes to the front once its modules are set up
}

/**
 * Calls the module's @ReactMethod [method] by name with [args] and a promise, as the bridge does; with [wait], idles
 * until the promise resolves and returns its value (a reject fails the test).
 */
internal fun rnCall(module: NativeModule, method: String, vararg args: Any?, wait: Boolean = true): Any? {
    var done = false
    var value: Any? = null
    val promise = java.lang.reflect.Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, m, a ->
        if (m.name == "resolve") { value = a?.get(0); done = true } else if (m.name == "reject") throw AssertionError("rejected: ${a?.toList()}")
        null
    } as Promise
    module.javaClass.methods.single { it.name == method && it.parameterCount == args.size + 1 }.invoke(module, *args, promise)
    val end = System.currentTimeMillis() + 10_000
    while (wait && !done && System.currentTimeMillis() < end) rnIdle()
    if (wait) assertTrue("$method resolved", done)
    return value
}

/**
 * Runs [call] on a thread of its own, as RN runs module methods on its native-modules thread. Calls the bridge answers
 * at once answer JS with a native map, which can't be built without RN's native libraries: only that failure is let go.
 */
internal fun rnOnModulesThread(call: () -> Unit) {
    var failure: Throwable? = null
    Thread({ try { rnAnswering(call) } catch (e: Throwable) { failure = e } }, "mqt_native_modules").apply { start(); join(10_000) }
    failure?.let { throw it }
}

/** Runs [call], whose end answers JS with a native map that can't be built without RN's native libraries: only that failure is let go. */
internal fun rnAnswering(call: () -> Unit) {
    try {
        call()
    } catch (e: Throwable) {
        if (generateSequence(e) { it.cause }.last() !is LinkageError) throw e
    }
}

internal fun rnIdle() {
    Thread.sleep(50)
    shadowOf(Looper.getMainLooper()).idle()
}
