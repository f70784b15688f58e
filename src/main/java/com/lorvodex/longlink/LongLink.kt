/*
 * Exposes a singleton bridge to a native long-link implementation. Most public members are
 * external functions with native bodies, while init calls updateNativeConfig and then the private
 * initLongLink. The nested C2Java object holds @JvmStatic callbacks for the native layer. These
 * callbacks forward status events to the one registered LongLinkStatusListener and delegate DNS
 * lookups, monitoring, encryption, key agreement and login info to helper objects. The listener
 * field is the only state shared between registerListener and those callbacks. Every non-external
 * method first offers its call to PatchProxy and returns early when the proxy handles it.
 */
package com.lorvodex.longlink

import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.callback.RoomStatusListener
import com.lorvodex.longlink.client.ClientInfoProvider
import com.lorvodex.longlink.message.BaseSendMessage
import com.lorvodex.longlink.utils.CipherUtil
import com.lorvodex.longlink.utils.LongLinkDNS
import com.lorvodex.longlink.utils.LongLinkMonitor
import com.lorvodex.robust.PatchProxy
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 *
 * 长链
 *
 */

object LongLink {

    private val tag = this.javaClass.simpleName

    /**
     * Private, so it is reached only through init, after updateNativeConfig has run.
     */
    private external fun initLongLink()

    /**
     * 外部接口
     */
    external fun start(
        bizId: String,
        receiver: MessageReceiver?,
        listener: RoomStatusListener?,
        provider: ClientInfoProvider?,
        authCallback: Callback?
    )

    //隧道断联，
    external fun stop(bizId: String)

    external fun manualPingPong(bizId: String)

    external fun appStatusChange(isForeground: Boolean)

    external fun networkStatusChange(connected: Boolean)

    external fun makeSureConnected(bizId: String)

    external fun send(message: BaseSendMessage, callback: Callback)

    fun init() {
        // A handled proxy call skips both native calls below.
        if (PatchProxy.proxyVoid0Para(this, LongLink::class.java, 42265)) {
            return
        }
        // Each init call runs updateNativeConfig before initLongLink, and swapping the two changes
        // what state the native init starts from.
        updateNativeConfig()
        initLongLink()
    }

    external fun updateNativeConfig()

    external fun shutdown()

    external fun restart()

    /**
     * port is a signed 16-bit Short, so a port such as 50000 only fits as its wrapped value -15536
     * (50000.toShort()), while 443 passes unchanged.
     */
    external fun changeServerAddress(
        mode: Int,
        tunnelName: String,
        host: String,
        port: Short,
        ips: ArrayList<String>,
        serviceTag: String,
    )

    /**
     * 长链状态监听器
     */
    private var listener: LongLinkStatusListener? = null

    /**
     * 注册监听器
     */
    fun registerListener(listener: LongLinkStatusListener) {
        // Unless the proxy handles the call, the listener is stored below.
        if (PatchProxy.proxyVoid1Para(listener, this, LongLink::class.java, 42267)) {
            return
        }
        // Only one listener is kept, so a second registration replaces the first. Events that
        // arrive before any registration are dropped by the safe calls in C2Java.
        this.listener = listener
    }

    /**
     * 长链系统的回调监听器
     */
    interface LongLinkStatusListener {

        /**
         * 网络探测结果
         */
        fun onNetworkDetectResult(available: Boolean)

        /**
         * 连接状态的变更
         *
         * @param status 状态码
         */
        fun onConnectionStatusChange(tunnelName: String, status: Int)

        /**
         * 被踢出
         */
        fun onKickOut(tunnelName: String)

        /**
         * 服务端时间同步
         *
         * @param gap 与本地当前时间的偏差
         */
        fun onServerTimeChange(tunnelName: String, gap: Long)

        /**
         * 当前长链的最新登陆状态
         */
        fun onLoginStatusChange(tunnelName: String, status: Int)

    }

    fun getTunnelName(bizId: String): String {
        // bizId is only passed to the proxy. It plays no part in the fallback result.
        val patchProxyResult = PatchProxy.proxy1Para(bizId, this, LongLink::class.java, 42268)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        // Unless the proxy handles the call, every bizId maps to the tunnel name "default".
        return "default"
    }

    /**
     * 长链提供给C层接口填充
     */
    @Suppress("unused")
    object C2Java {

        /**
         * 通过host获取IP
         */
        @JvmStatic
        fun getAddress(host: String): ArrayList<String> {
            // The receiver is passed as null because these methods are static on the JVM side.
            val patchProxyResult = PatchProxy.proxy1Para(host, null, C2Java::class.java, 42225)
            if (patchProxyResult.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return patchProxyResult.result as ArrayList<String>
            }
            // The resolved addresses come back as the ArrayList the native caller expects.
            return LongLinkDNS.getAddresses(host)
        }

        @JvmStatic
        fun monitor(name: String, code: Int, elapsed: Int, size: Int, info: HashMap<String, String>) {
            if (PatchProxy.proxyVoid5Para(name, code, elapsed, size, info, null, C2Java::class.java, 42224)) {
                return
            }
            // All five values pass through unchanged.
            LongLinkMonitor.report(
                name,
                code,
                elapsed,
                size,
                info
            )
        }

        @JvmStatic
        fun onKickOut(tunnelName: String) {
            if (PatchProxy.proxyVoid1Para(tunnelName, null, C2Java::class.java, 42222)) {
                return
            }
            // A kick-out that arrives with no registered listener is dropped without error.
            listener?.onKickOut(tunnelName)
        }

        @JvmStatic
        fun onServerTimeUpdate(tunnelName: String, gap: Long) {
            if (PatchProxy.proxyVoid2Para(tunnelName, gap, null, C2Java::class.java, 42221)) {
                return
            }
            // gap is passed on as given, as the offset between server and local time.
            listener?.onServerTimeChange(tunnelName, gap)
        }

        @JvmStatic
        fun onNetworkDetectResult(available: Boolean) {
            if (PatchProxy.proxyVoid1Para(available, null, C2Java::class.java, 42223)) {
                return
            }
            // Like the other status callbacks, this is a no-op when no listener is registered.
            listener?.onNetworkDetectResult(available)
        }

        @JvmStatic
        fun onConnectionStatusChange(tunnelName: String, status: Int) {
            if (PatchProxy.proxyVoid2Para(tunnelName, status, null, C2Java::class.java, 42218)) {
                return
            }
            // status is forwarded untouched, and its codes are interpreted by the listener.
            listener?.onConnectionStatusChange(tunnelName, status)
        }

        @JvmStatic
        fun onLoginStatusChange(tunnelName: String, status: Int) {
            if (PatchProxy.proxyVoid2Para(tunnelName, status, null, C2Java::class.java, 42220)) {
                return
            }
            // Login status reaches the listener the same way, keyed by tunnel name.
            listener?.onLoginStatusChange(tunnelName, status)
        }

        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun onEncrypt(plainText: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            val patchProxyResult =
                PatchProxy.proxy3Para(plainText, key, iv, null, C2Java::class.java, 42228)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as ByteArray
            }
            // The key and iv arrive from the caller and are handed to CipherUtil as they are.
            return CipherUtil.encryptAes(plainText, key, iv)
        }

        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun onDecrypt(ciphertext: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            val patchProxyResult =
                PatchProxy.proxy3Para(ciphertext, key, iv, null, C2Java::class.java, 42229)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as ByteArray
            }
            // Mirrors onEncrypt with the same key and iv contract, using CipherUtil.decryptAes.
            return CipherUtil.decryptAes(ciphertext, key, iv)
        }

        @JvmStatic
        fun getPubKeyECDH(): String {
            val patchProxyResult = PatchProxy.proxy0Para(null, C2Java::class.java, 42231)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as String
            }
            // The public key is returned as a hex string produced by CipherUtil.
            return CipherUtil.generatePublicKeyHex()
        }

        @JvmStatic
        fun getSharedKeyECDH(peerKey: String): ByteArray {
            val patchProxyResult = PatchProxy.proxy1Para(peerKey, null, C2Java::class.java, 42232)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as ByteArray
            }
            // The peer's key string is turned into shared-secret bytes by CipherUtil, pairing with
            // getPubKeyECDH.
            return CipherUtil.computeSharedSecret(peerKey)
        }

        @JvmStatic
        fun getLoginInfo(): LoginInfo {
            val patchProxyResult = PatchProxy.proxy0Para(null, C2Java::class.java, 42226)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as LoginInfo
            }
            // Login data is read fresh from GlobalContext.initInfo on each call rather than cached
            // here.
            return GlobalContext.initInfo.getLoginInfo()
        }
    }
}
