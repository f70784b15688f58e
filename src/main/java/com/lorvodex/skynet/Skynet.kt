/*
 * Holds process-wide network state in a companion object. This covers the Cronet engine and its
 * ready flag, XYRetrofit clients keyed by name, the config, and listeners waiting for Cronet.
 * Services can only be created after putRetrofitClient has registered a client under the same key.
 * Cronet counts as available only when the ready flag is set and the engine is a
 * CronetUrlRequestContext.
 */
package com.lorvodex.skynet

import com.lorvodex.skynet.client.XYRetrofit
import com.lorvodex.skynet.dependency.IIpStackProvider
import com.lorvodex.skynet.dependency.IPredictionStats
import com.lorvodex.skynet.entities.SkynetConfig
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.impl.CronetUrlRequestContext
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Skynet 的入口类。
 */
internal class Skynet {

    companion object {
        private var initialized = false

        @Volatile
        private var cronetEngine: ExperimentalCronetEngine? = null
        private var predictionStats: IPredictionStats? = null
        private var ipStackProvider: IIpStackProvider? = null
        private val retrofitClients = hashMapOf<String, XYRetrofit>()
        private val cronetReady = AtomicBoolean(false)

        private var config = SkynetConfig(false, false, true, true)
        /**
         * This set lets listeners be added while the set is being iterated. Adding the same
         * listener twice keeps one entry.
         */
        private val initListeners = CopyOnWriteArraySet<CronetInitListener>()

        internal fun addInitListener(listener: CronetInitListener) {
            if (isCronetAvailable()) {
                listener.onInitSuccess()
            } else {
                initListeners.add(listener)
                // The second check covers Cronet becoming available between the first check and
                // the add. Because remove must return true, the listener is called here only while
                // it is still registered.
                if (isCronetAvailable() && initListeners.remove(listener)) {
                    listener.onInitSuccess()
                }
            }
        }

        fun isInitialized() = initialized

        internal fun getCronetEngine() = cronetEngine

        /**
         * 获取 IP 栈库提供者。
         */
        fun getIpStackProvider() = ipStackProvider

        /**
         * 获取 IP 预测统计对象引用。
         */
        fun getPredictionStats() = predictionStats

        @Deprecated("请使用带 retrofitClientKey 标识的方式获取服务", ReplaceWith("getService(\"main\", service)"))
        @JvmStatic
        fun <T : Any> getMainService(service: Class<T>): T {
            // This is the same as getService with the key "main".
            return getService("main", service)
        }

        @JvmStatic
        fun <T : Any> getService(retrofitClientKey: String, service: Class<T>): T {
            return getRetrofitClient(retrofitClientKey).create(service)
        }

        fun getConfig() = config

        /**
         * Debug build of the network library: debug logs of DNS queries, IP order kept.
         */
        fun isDebug(): Boolean = BuildConfig.DEBUG

        /**
         * 根据 key 获得对应 [XYRetrofit] 对象。
         */
        @JvmStatic
        fun getRetrofitClient(retrofitClientKey: String): XYRetrofit {
            // An unregistered key throws IllegalStateException. For example, the key "main" gives
            // "main retrofitClient is absent.".
            return retrofitClients[retrofitClientKey] ?: error("$retrofitClientKey retrofitClient is absent.")
        }

        /**
         * Both conditions must hold: the config must enable Cronet, and the engine must be ready.
         */
        fun isCronetEngineEnabled() = config.enableCronet && isCronetAvailable()

        fun isCronetAvailable(): Boolean {
            // A null engine fails the type check, so this returns false before the engine is set.
            return cronetReady.get() && cronetEngine is CronetUrlRequestContext
        }

        /**
         * 判断是否存在默认的 main 对应的 client。
         */
        @Deprecated("您可能不需要了解这个", ReplaceWith("retrofitClients[\"main\"] != null"))
        fun hasMainRetrofitClient(): Boolean {
            return retrofitClients["main"] != null
        }

        @JvmStatic
        fun putRetrofitClient(retrofitClientKey: String, retrofit: XYRetrofit) {
            // Putting a client under an existing key replaces the old client.
            this.retrofitClients[retrofitClientKey] = retrofit
        }
    }
}
