package com.qualenex.diandian

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.longlink.LongLink
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.callback.RoomStatusListener
import com.lorvodex.longlink.client.ClientInfoProvider
import com.lorvodex.longlink.message.BaseSendMessage
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.UpMessage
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
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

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
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class AppStartTest {

    @Test
    fun firstRunShowsConsentAndAgreeingOpensTheLoginScreen() {
        // MainApplication.onCreate has run (pre-consent part); the back end stand-in takes the app's requests.
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // setup() drives the activity through create, start and resume, so the splash has run its
        // own start logic before the looper is idled.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs what the splash queued on the main looper, so that the dialog fragment is attached
        // before the next line looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test when there is no dialog fragment or more than one.
        val consent = splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // Compares the class name as a string, so the test needs no reference to the dialog's
        // class.
        assertEquals("UserPrivacyDialog", consent.javaClass.simpleName)
        // The dialog has its own window, so its decor view is drawn rather than the activity's.
        show("start-consent", "${splash.javaClass.name} with ${consent.javaClass.simpleName}", consent.dialog!!.window!!.decorView)

        consent.requireView().findViewById<View>(R.id.agree).performClick()
        // Lets the click's queued effects run before the flag and the started activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(Settings.isShowUserPrivacy())
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(RedLoginActivity::class.java.name, next.component?.className)
        // Builds the login screen from the very intent the splash started, so any extras it
        // carries reach the screen.
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, next).setup().get()
        show("start-next", login.javaClass.name, login.window.decorView)
    }

    /**
     * Renders the view into an ARGB bitmap and writes it to target/<name>.png relative to the
     * working directory, replacing any earlier file.
     */
    private fun show(name: String, what: String, view: View) {
        println("showing: $what")
        // A view that has not been laid out measures 0x0, and createBitmap rejects a zero size, so
        // each side is raised to at least 1.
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

    /**
     * Every native call of XyLog is replaced: the void ones do nothing, both error codes read 0,
     * the cache dir is null and the caller string is empty.
     */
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

    /**
     * Replaces only the instance method init, so constructing the wrapper still runs its real
     * code.
     */
    @Implements(com.lorvodex.configcenter.nativeapi.ConfigNativeApiWrapper::class)
    class ShadowConfigNative { @Implementation fun init(context: Context) {} }

    @Implements(com.lorvodex.abtest.nativeapi.ABNativeApiWrapper::class)
    class ShadowABNative { @Implementation fun init(context: Context) {} }

    /** The app's loader of its own native libraries (the long link's among them). */
    @Implements(com.lorvodex.redlinker.RedLinkerHelper::class)
    class ShadowRedLinkerHelper {
        companion object {
            @JvmStatic @Implementation
            fun loadLibrary(libName: String) {}
        }
    }

    /**
     * The long link's native side: start keeps the receiver of a bizId and reports its tunnel connected and
     * logged in; send hands the up message to the back end stand-in (POST /longlink/send), answers the send
     * callback with the ack it returns and gives the frames it returns to the receiver of the message's bizId.
     */
    @Implements(LongLink::class)
    class ShadowLongLink {
        @Implementation
        fun start(bizId: String, receiver: MessageReceiver?, listener: RoomStatusListener?, provider: ClientInfoProvider?,
            authCallback: Callback?) {
            // A null receiver stores nothing, so frames later sent for that bizId are dropped. A
            // second start with the same bizId replaces the earlier receiver.
            receiver?.let { receivers[bizId] = it }
            // Both reports go through LongLink.C2Java under the tunnel name of this bizId, the
            // connection first and then the login.
            LongLink.C2Java.onConnectionStatusChange(LongLink.getTunnelName(bizId), 2)
            LongLink.C2Java.onLoginStatusChange(LongLink.getTunnelName(bizId), 2)
        }

        @Implementation
        fun stop(bizId: String) { receivers.remove(bizId) }

        /**
         * Runs synchronously on the caller's thread: the HTTP round trip, the callback and the
         * frame delivery all finish before send returns.
         */
        @Implementation
        fun send(message: BaseSendMessage, callback: Callback) {
            val up = JsonObject().apply {
                addProperty("biz_id", message.bizId)
                addProperty("message_id", message.messageId)
                // Only an UpMessage carries a body here; any other message is sent with an empty
                // body.
                addProperty("body", String((message as? UpMessage)?.body ?: ByteArray(0), Charsets.UTF_8))
            }
            // Any throwable inside, such as a network error, an absent body or non-JSON text,
            // becomes onFailed(-1, …), and send then returns without an ack or frames.
            val answer = runCatching {
                OkHttpClient().newCall(Request.Builder().url(BackendStandIn.start() + "/longlink/send")
                    .post(RequestBody.create(MediaType.get("application/json"), up.toString())).build()).execute()
                    .use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
            }.getOrElse { return callback.onFailed(-1, "back end stand-in: $it") }
            // The ack is reported before any frame is delivered, so the app sees the send
            // confirmed before the answer's messages arrive.
            callback.onSuccess(Result().apply { body = answer.get("ack").asString.toByteArray() })
            val frames = answer.getAsJsonArray("frames").map {
                // Each frame gets a fresh random message id, and its body is the frame string's
                // UTF-8 bytes.
                DownMessage().apply { messageId = UUID.randomUUID().toString(); body = it.asString.toByteArray() }
            }
            if (frames.isNotEmpty()) receivers[message.bizId]?.onMessage(frames)
        }

        companion object {
            /**
             * Static, so one map is shared by every shadow instance. A concurrent map is used
             * because start, stop and send can run on different threads.
             */
            val receivers = ConcurrentHashMap<String, MessageReceiver>()
        }
    }

    /** The OAID SDK's certificate step loads its native library (msaoaidsec). */
    @Implements(AdvertiseApplication::class)
    class ShadowAdvertiseApplication { @Implementation fun initCert(context: Context) {} }
}
