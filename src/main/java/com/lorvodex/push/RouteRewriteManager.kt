/*
 * Connects the rewrite engine to a JSON value held by the config center. start registers a change
 * listener and a fetch callback, and each of them reloads the value; start then loads it once
 * itself. Each load parses the JSON with Gson and hands the result to the engine. Failures are
 * only logged, so rewriteUrl keeps using the last accepted rules.
 */
package com.lorvodex.push

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.ConfigCallback
import com.lorvodex.configcenter.ConfigListener
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.atomic.AtomicBoolean

object RouteRewriteManager {

    private const val CONFIG_KEY = "andr_dots_route_rewrite_config"
    private const val TAG = "dian-RouteRewriteManager"

    private val initialized = AtomicBoolean(false)
    private val engine = RouteRewriteEngine()
    private val gson = Gson()
    /**
     * The serialised default config, passed as the fallback value to getValueNotNull.
     */
    private val defaultConfigJson = gson.toJson(RouteRewriteConfig.getDefault())

    private val configListener = object : ConfigListener {
        override fun onConfigChanged(oldValue: String, newValue: String) {
            reloadConfig()
        }
    }

    private val configCallback = object : ConfigCallback {
        override fun onSuccess() {
            reloadConfig()
        }

        override fun onError(error: Throwable) {
            // A failed fetch leaves the engine's snapshot untouched.
            XHSLog.warnAppLog(TAG, "reloadConfig: config fetch failed, keep last valid config, error=${error.message}")
        }
    }

    fun start() {
        // Only the first call registers and loads; later calls return at once.
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        defaultCenter.registerConfigListener(CONFIG_KEY, configListener)
        defaultCenter.registerConfigCallback(configCallback)
        reloadConfig()
    }

    fun rewriteUrl(url: String): RouteRewriteResult {
        return engine.rewrite(url)
    }

    private fun reloadConfig() {
        applyConfig(defaultCenter.getValueNotNull(CONFIG_KEY, object : TypeToken<String>() {}.type, defaultConfigJson) as String)
    }

    private fun applyConfig(configJson: String) {
        val config = try {
            gson.fromJson(configJson, RouteRewriteConfig::class.java)
        } catch (e: JsonParseException) {
            XHSLog.errorAppLogWithThrowable(TAG, "applyConfig: invalid json, keep last valid config", e)
            return
        }

        // Both a null parse result and a rejection by the engine leave the previous snapshot
        // active.
        if (config == null || !engine.applyConfig(config)) {
            XHSLog.warnAppLog(TAG, "applyConfig: invalid config, keep last valid config")
            return
        }

        XHSLog.infoAppLog(TAG, "applyConfig: enabled=${config.getEnabled()}, ruleCount=${config.getRules()?.size ?: 0}")
    }
}
