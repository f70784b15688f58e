/*
 * Singleton that holds the network toolkit's shared settings: the on/off switch, config,
 * awareness, probe job factory, tracker class and reporter. It also serves as the
 * IEnvironmentCapture entry point, forwarding each capture or creation call to environmentCapture,
 * which starts as IEnvironmentCapture.defaultCapture. Every getter and method first asks
 * PatchProxy and returns its result when supported; otherwise it returns the stored field or the
 * delegated value. All setters are private, so only code inside this object can change these
 * values. toJson serializes with one shared Gson.
 */
package com.lorvodex.net

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.net.awareness.UserNetworkAwareness
import com.lorvodex.net.dns.XYDns
import com.lorvodex.net.factory.INetProbeJobFactory
import com.lorvodex.net.listener.XYNetToolGlobalListener
import com.lorvodex.net.probe.IEnvironmentCapture
import com.lorvodex.net.probe.task.IProbeTask
import com.lorvodex.net.reporter.INetworkToolkitReporter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import okhttp3.OkHttpClient

object XYNetworkToolkit : IEnvironmentCapture {

    /**
     * 总开关
     */
    var enabled: Boolean = false
        get() {
            // Unless PatchProxy supplies a value, the getter returns the backing field, which is
            // false until set from inside this object.
            val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41635)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            return field
        }
        private set

    /**
     * 配置
     */
    var config: Config? = null
        get() {
            // Null until assigned, so callers must handle a missing Config.
            val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41643)
            if (proxyResult.isSupported) {
                return proxyResult.result as Config?
            }
            return field
        }
        private set

    /**
     * 用户网络感知能力
     */
    var userNetworkAwareness: UserNetworkAwareness? = null
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41647)
            if (proxyResult.isSupported) {
                return proxyResult.result as UserNetworkAwareness?
            }
            return field
        }
        private set

    var netProbeJobFactory: INetProbeJobFactory? = null
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41649)
            if (proxyResult.isSupported) {
                return proxyResult.result as INetProbeJobFactory?
            }
            return field
        }
        private set

    /**
     * 初始化时间（秒）
     */
    private var startTimeSeconds: Long = System.currentTimeMillis() / 1000

    /**
     * Holds a class reference, not an instance, and defaults to SkynetXhsNetOkhttpTracker.
     */
    var trackerClass: Class<*> = SkynetXhsNetOkhttpTracker::class.java
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41639)
            if (proxyResult.isSupported) {
                return proxyResult.result as Class<*>
            }
            return field
        }
        private set

    /**
     * Gson instances are thread-safe, so this single instance serves every toJson call.
     */
    private val gson = Gson()

    /**
     * All five IEnvironmentCapture overrides below forward to this field. Replacing it changes
     * every capture, and also the DNS and HTTP client they produce.
     */
    private var environmentCapture: IEnvironmentCapture = IEnvironmentCapture.defaultCapture

    /**
     * Never null, since it starts as INetworkToolkitReporter.defaultReporter.
     */
    var reporter: INetworkToolkitReporter = INetworkToolkitReporter.defaultReporter
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41645)
            if (proxyResult.isSupported) {
                return proxyResult.result as INetworkToolkitReporter
            }
            return field
        }
        private set

    /**
     * Created once, when the object is first initialized.
     */
    private val globalListener: XYNetToolGlobalListener = XYNetToolGlobalListener()

    override fun captureDeviceInfo(): JsonObject {
        val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41658)
        // Expression-bodied if/else that returns the patched result when supported and otherwise
        // the delegate's JsonObject.
        return if (proxyResult.isSupported) {
            proxyResult.result as JsonObject
        } else {
            environmentCapture.captureDeviceInfo()
        }
    }

    /**
     * The DNS type goes to the proxy first and, if that is unsupported, to environmentCapture
     * unchanged.
     */
    override fun createDns(dnsType: IProbeTask.DnsType): XYDns {
        val proxyResult = PatchProxy.proxy1Para(
            dnsType, this, XYNetworkToolkit::class.java, 41661
        )
        return if (proxyResult.isSupported) {
            proxyResult.result as XYDns
        } else {
            environmentCapture.createDns(dnsType)
        }
    }

    override fun getHttpClient(businessType: Int): OkHttpClient? {
        // businessType is boxed for the proxy call. A null client from either source is returned
        // unchanged.
        val proxyResult = PatchProxy.proxy1Para(businessType, this, XYNetworkToolkit::class.java, 41663)
        return if (proxyResult.isSupported) {
            proxyResult.result as OkHttpClient?
        } else {
            environmentCapture.getHttpClient(businessType)
        }
    }

    override fun captureNetworkInfo(): JsonObject {
        val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41656)
        return if (proxyResult.isSupported) {
            proxyResult.result as JsonObject
        } else {
            environmentCapture.captureNetworkInfo()
        }
    }

    override fun captureAppInfo(): JsonObject {
        val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41657)
        return if (proxyResult.isSupported) {
            proxyResult.result as JsonObject
        } else {
            environmentCapture.captureAppInfo()
        }
    }

    override fun captureRuntimeInfo(): JsonObject {
        val proxyResult = PatchProxy.proxy0Para(this, XYNetworkToolkit::class.java, 41660)
        return if (proxyResult.isSupported) {
            proxyResult.result as JsonObject
        } else {
            environmentCapture.captureRuntimeInfo()
        }
    }

    fun toJson(src: Any): String {
        val proxyResult = PatchProxy.proxy1Para(
            src, this, XYNetworkToolkit::class.java, 41666
        )
        return if (proxyResult.isSupported) {
            proxyResult.result as String
        } else {
            // Uses Gson's default settings, so null fields are left out of the output.
            gson.toJson(src)
        }
    }

    class Builder {
        companion object
    }

    /**
     * Only equals is written here, so the data class still generates hashCode from the same single
     * property, and equal configs keep equal hashes. For example, Config() equals Config(false).
     */
    data class Config(val nqeThroughputOptimizeEnable: Boolean = false) {
        override fun equals(other: Any?): Boolean {
            val proxyResult = PatchProxy.proxy1Para(other, this, Config::class.java, 41606)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            // Identity shortcut, checked before the type check and the field comparison.
            if (this === other) {
                return true
            }
            if (other !is Config) {
                return false
            }
            return nqeThroughputOptimizeEnable == other.nqeThroughputOptimizeEnable
        }
    }
}
