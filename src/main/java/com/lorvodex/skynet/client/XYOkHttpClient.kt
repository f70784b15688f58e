/*
 * Routes each call either through a Cronet-backed call factory or through the wrapped
 * OkHttpClient. The Cronet factory is built lazily, on the first newCall after Cronet is enabled,
 * from either the shared Skynet engine or an independent engine. An independent engine is created
 * at once if Skynet Cronet is already available, or otherwise after a one-time init listener
 * fires. Until a factory exists, and whenever any per-request check fails, calls go to OkHttp. The
 * state involved is the volatile factory (set once under a lock), a flag that registers the
 * listener once per instance, and a process-wide cronetAllowed switch.
 */
package com.lorvodex.skynet.client

import com.lorvodex.cloudbursting.CloudBurstingDrainConnectionInterceptor
import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.CronetInitListener
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.entities.SkynetConfig
import com.lorvodex.skynet.factory.CronetEngineFactory
import com.lorvodex.skynet.utils.CronetEngineName
import com.lorvodex.skynet.utils.SkynetHelper
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.impl.CronetUrlRequestContext

/**
 * independentUploadExecutorSize sizes the Cronet factory's upload executor. A null skynetConfig
 * makes the independent engine use Skynet's global config. disableCronet forces this client onto
 * OkHttp.
 */
open class XYOkHttpClient internal constructor(
    private val okHttpClient: OkHttpClient,
    private val independentUploadExecutorSize: Int,
    private val enableIndependentEngine: Boolean,
    private val skynetConfig: SkynetConfig?,
    private val disableCronet: Boolean
) : XYCall.XYFactory {

    fun getOkHttpClient(): OkHttpClient {
        val result = PatchProxy.proxy0Para(this, XYOkHttpClient::class.java, 34739)
        if (result.isSupported) {
            return result.result as OkHttpClient
        }
        return okHttpClient
    }

    /**
     * It is volatile so newCall on any thread sees the factory once installed; it is written only
     * inside the synchronized block of installCronetFactory.
     */
    @Volatile
    private var cronetCallFactory: CronetCallFactory? = null

    /**
     * Ensures at most one init listener per instance, even though initCronet runs on every call
     * until a factory exists.
     */
    private val initStarted = AtomicBoolean(false)

    companion object {
        // Shared by all instances; calling getEnabledFlag().set(false) sends every client's later
        // calls to OkHttp.
        private val cronetAllowed = AtomicBoolean(true)

        internal fun getEnabledFlag(): AtomicBoolean {
            val result = PatchProxy.proxy0Para(this, XYOkHttpClient.Companion::class.java, 34693)
            if (result.isSupported) {
                return result.result as AtomicBoolean
            }
            return cronetAllowed
        }
    }

    /**
     * 所有新发出的请求都要在这里进行派发
     */
    override fun newCall(request: Request): Call {
        val result = PatchProxy.proxy1Para(request, this, XYOkHttpClient::class.java, 34730)
        if (result.isSupported) {
            return result.result as Call
        }
        //准备就绪是才初始化Cronet
        initCronet()

        // A single read of the volatile field, so the null check and the use below see the same
        // factory.
        val callFactory = cronetCallFactory
        if (Skynet.getConfig().enableCronet && null != callFactory) {
            //url is supported cronet and cronet is not blocked, use cronet.
            //第一道限制, URL请求白名单
            if (isUrlEligible(request.url()) && isCronetEnabled() && cronetAllowed.get() && !disableCronet) {
                return callFactory.newCall(request)
            }
        }

        return okHttpClient.newCall(request)
    }

    private fun createCallFactory(cronetEngine: ExperimentalCronetEngine): CronetCallFactory {
        val result = PatchProxy.proxy1Para(cronetEngine, this, XYOkHttpClient::class.java, 34729)
        if (result.isSupported) {
            return result.result as CronetCallFactory
        }
        // The Cronet path reuses the OkHttpClient's call, read and write timeouts, so both routes
        // time out alike.
        return CronetCallFactory.newBuilder(cronetEngine)
            .setOkHttpClient(okHttpClient)
            .addInterceptor(CloudBurstingDrainConnectionInterceptor)
            .setCallTimeoutMillis(okHttpClient.callTimeoutMillis())
            .setReadTimeoutMillis(okHttpClient.readTimeoutMillis())
            .setWriteTimeoutMillis(okHttpClient.writeTimeoutMillis())
            .setUploadExecutorSize(independentUploadExecutorSize)
            .build()
    }

    private fun createCronetEngine(): ExperimentalCronetEngine? {
        val result = PatchProxy.proxy0Para(this, XYOkHttpClient::class.java, 34727)
        if (result.isSupported) {
            return result.result as ExperimentalCronetEngine?
        }
        var engine: ExperimentalCronetEngine? = null
        try {
            // This client's own config takes precedence over Skynet's global one.
            if (null != skynetConfig) {
                engine = CronetEngineFactory.createCronetEngine(skynetConfig)
            } else {
                engine = CronetEngineFactory.createCronetEngine(Skynet.getConfig())
            }
            // Only a CronetUrlRequestContext engine is registered under UPLOAD_ENGINE.
            if (engine != null && engine is CronetUrlRequestContext) {
                SkynetHelper.registerEngine(CronetEngineName.UPLOAD_ENGINE, engine)
            }
            // A null engine from the factory falls back to the shared Skynet engine.
            if (engine == null) {
                engine = Skynet.getCronetEngine()
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("XYOkHttpClient", "createCronetEngine error", e)
            // On failure it falls back to the shared engine too, which may itself be null; in that
            // case no factory is installed.
            engine = Skynet.getCronetEngine()
        }
        return engine
    }

    fun isUrlEligible(url: HttpUrl): Boolean {
        val result = PatchProxy.proxy1Para(url, this, XYOkHttpClient::class.java, 34734)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // For example, the key "a.com" excludes every URL on a.com, while "a.com/x" excludes only
        // URLs whose path is exactly "/x".
        return !(CronetEngineFactory.getWhiteListUrls().containsKey(
            url.url().host
        ) || CronetEngineFactory.getWhiteListUrls()
            .containsKey(url.url().host + url.url().path))
    }

    @TryCatchReviewed
    private fun initCronet() {
        if (PatchProxy.proxyVoid0Para(this, XYOkHttpClient::class.java, 34724)) {
            return
        }
        if (Skynet.getConfig().enableCronet) {
            // Checked without a lock on every call; once the factory is set, later calls skip all
            // init work.
            if (cronetCallFactory == null) {
                if (enableIndependentEngine) {
                    //independent engine enabled, will use engine init by XYOkHttpClient.
                    initIndependentEngine()
                } else {
                    // If the shared engine is still null, nothing is installed and the next
                    // newCall tries again.
                    installCronetFactory(Skynet.getCronetEngine())
                }
            }
        }
    }

    private fun installCronetFactory(cronetEngine: ExperimentalCronetEngine?) {
        if (PatchProxy.proxyVoid1Para(cronetEngine, this, XYOkHttpClient::class.java, 34728)) {
            return
        }
        if (cronetEngine != null && cronetCallFactory == null) {
            synchronized(this) {
                // The second check inside the lock means concurrent first calls install only one
                // factory.
                if (cronetCallFactory == null) {
                    cronetCallFactory = createCallFactory(cronetEngine)
                    return
                }
            }
        }
    }

    private fun initIndependentEngine() {
        if (PatchProxy.proxyVoid0Para(this, XYOkHttpClient::class.java, 34725)) {
            return
        }
        // If Cronet is not available yet, install is deferred to the listener, and calls keep
        // using OkHttp meanwhile.
        if (Skynet.isCronetAvailable()) {
            installCronetFactory(createCronetEngine())
            return
        }
        registerIndependentEngineInitListener()
    }

    private fun registerIndependentEngineInitListener() {
        if (PatchProxy.proxyVoid0Para(this, XYOkHttpClient::class.java, 34726)) {
            return
        }
        if (initStarted.compareAndSet(false, true)) {
            Skynet.addInitListener(object : CronetInitListener {
                override fun onInitSuccess() {
                    if (PatchProxy.proxyVoid0Para(this, javaClass, 34697)) {
                        return
                    }
                    installCronetFactory(createCronetEngine())
                }
            })
        }
    }

    private fun isCronetEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(this, XYOkHttpClient::class.java, 34736)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // This checks the shared Skynet engine, even when this client uses an independent one.
        val engine: ExperimentalCronetEngine? = Skynet.getCronetEngine()
        if (engine != null && engine is CronetUrlRequestContext) {
            return if (Skynet.getConfig().forceCronet) {
                true
            } else {
                // Unless forceCronet is set, a call issued from that engine's own network thread
                // is routed to OkHttp.
                !engine.isNetworkThread(Thread.currentThread())
            }
        }
        return false
    }
}
