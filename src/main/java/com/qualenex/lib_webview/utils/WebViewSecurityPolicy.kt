/*
 * Keeps a process-wide WebView URL policy built from a remote JSON config and answers URL checks
 * through WebViewPolicyEngine. init runs once: it applies the locally cached JSON without
 * rewriting the cache, subscribes to config changes and fetch results, then reads the current
 * remote value. Every path leads into the synchronized applyConfig, which skips blank or unchanged
 * JSON, parses it, derives a version and adopts it only if the engine accepts it; otherwise the
 * previous policy stays. Accepted remote JSON is cached, and registered listeners are notified
 * after each adoption.
 */
package com.qualenex.lib_webview.utils

import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.ConfigCallback
import com.lorvodex.configcenter.ConfigListener
import com.lorvodex.configcenter.getConfigCenter
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV2
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/** Applies the remote security policy and keeps the last valid configuration against failures. */
internal object WebViewSecurityPolicy {
    private const val CONFIG_KEY = "andr_webview_security_config"
    private const val CACHE_KEY = "webview_security_last_valid_config"
    private const val TAG = "dian-WebViewSecurityPolicy"

    /**
     * Makes init idempotent, so concurrent or repeated calls register the config listener and
     * callback only once.
     */
    private val started = AtomicBoolean(false)
    private val engine = WebViewPolicyEngine()
    /**
     * A copy-on-write set lets listeners be added or removed while applyConfig iterates, and the
     * same lambda instance is stored only once.
     */
    private val listeners = CopyOnWriteArraySet<() -> Unit>()
    /**
     * The last JSON the engine accepted; it is read and written only inside the synchronized
     * applyConfig.
     */
    private var rawConfig = ""

    private val configListener = object : ConfigListener {
        // Both values are ignored because reloadConfig reads the current value itself.
        override fun onConfigChanged(oldValue: String, newValue: String) = reloadConfig()
    }

    private val configCallback = object : ConfigCallback {
        override fun onSuccess() = reloadConfig()
        override fun onError(error: Throwable) {
            XHSLog.warnAppLog(TAG, "config fetch failed; keep last valid policy")
        }
    }

    fun addListener(listener: () -> Unit) {
        listeners += listener
    }

    fun removeListener(listener: () -> Unit) {
        listeners -= listener
    }

    fun trusted(url: String?): Boolean = decision(url).action == WebViewPolicyEngine.Action.TRUSTED

    fun decision(url: String?): WebViewPolicyEngine.Decision = engine.evaluate(url)

    /** Loads cache/current config and subscribes once. */
    fun init() {
        if (!started.compareAndSet(false, true)) return
        try {
            applyConfig(
                XhsKV2.create(XYUtilsCenter.getContext()).getString(CACHE_KEY, ""),
                persist = false,
            )
        } catch (e: RuntimeException) {
            XHSLog.warnAppLog(TAG, "policy cache unavailable; use local policy")
        }
        getConfigCenter().registerConfigListener(CONFIG_KEY, configListener)
        getConfigCenter().registerConfigCallback(configCallback)
        // Runs after the cache has been applied, so a valid remote value replaces the cached
        // policy.
        reloadConfig()
    }

    private fun reloadConfig() {
        val json = try {
            getConfigCenter().getValue(CONFIG_KEY, object : TypeToken<String>() {}.type, "")
        } catch (e: RuntimeException) {
            XHSLog.warnAppLog(TAG, "config read failed; keep last valid policy")
            return
        }
        applyConfig(json, persist = true)
    }

    @Synchronized
    private fun applyConfig(json: String?, persist: Boolean) {
        // Identical JSON returns early, so listeners are not notified twice for the same config.
        if (json.isNullOrBlank() || json == rawConfig) return
        val config = try {
            WebViewSecurityConfig.parse(json)
        } catch (e: JsonParseException) {
            XHSLog.warnAppLog(TAG, "invalid config JSON; keep last valid policy")
            return
        }
        // The fallback version is the first 6 bytes of the SHA-256 digest as 12 hex characters, so
        // the same JSON always gets the same version.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(json.toByteArray(Charsets.UTF_8))
            .take(6)
            .joinToString("") { "%02x".format(it) }
        // For example, "v1.2" is kept, while "v 1" or a 65-character value falls back to the
        // digest.
        val version = config?.version?.takeIf { Regex("[A-Za-z0-9._-]{1,64}").matches(it) } ?: digest
        if (config == null || !engine.updatePolicy(config, version)) {
            XHSLog.warnAppLog(TAG, "invalid domain rules; keep last valid policy")
            return
        }
        // Set only after acceptance, so rejected JSON is parsed again if it arrives again.
        rawConfig = json
        if (persist) {
            try {
                XhsKV2.create(XYUtilsCenter.getContext()).putString(CACHE_KEY, json)
            } catch (e: RuntimeException) {
                XHSLog.warnAppLog(TAG, "policy cache write failed; current process uses new policy")
            }
        }
        XHSLog.infoAppLog(TAG, "policy updated version=$version")
        // Listeners run synchronously on the applying thread while this object's lock is held.
        listeners.forEach { it() }
    }
}
