/*
 * Reads a bundled asset JSON per scenario, parses it into a scenario config and memoizes the
 * result under a lock. Any failure yields null, which is cached as well, so a failed scenario is
 * not loaded again.
 */
package com.lorvodex.dots.data.transceiver.mock.scenario

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.dots.data.transceiver.mock.DotsMockScenario
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import java.util.Locale

/**
 * 从内置 assets JSON 加载mock场景。
 * 所有 JSON 都从本地文件读取。
 */
internal object DotsMockScenarioLoader {

    private const val TAG = "DotsMockScenarioLoader"
    private const val ASSET_DIR = "mock_dots_scenarios/"
    private val cache = mutableMapOf<DotsMockScenario, DotsMockScenarioConfig?>()
    private val cacheLock = Any()

    /**
     * Using containsKey rather than a null check keeps a cached null from triggering another load.
     */
    fun load(scenario: DotsMockScenario): DotsMockScenarioConfig? = synchronized(cacheLock) {
        if (!cache.containsKey(scenario)) {
            cache[scenario] = loadAssetObject("$ASSET_DIR${assetFileName(scenario)}")
                ?.let(::parse)
        }
        cache[scenario]
    }

    private fun loadAssetObject(path: String): JsonObject? {
        return runCatching {
            // This non-local return exits loadAssetObject directly, so a missing application is
            // not logged.
            val context = XYUtilsCenter.getApplication() ?: return null
            val json = context.assets.open(path).use { input ->
                input.bufferedReader().use { it.readText() }
            }
            // A valid JSON root that is not an object becomes null without a warning.
            JsonParser().parse(json) as? JsonObject
        }.onFailure {
            XHSLog.warnAppLog(
                TAG,
                "loadAssetObject: load asset failed, path=$path, err=${it.message}"
            )
        }.getOrNull()
    }

    private fun parse(root: JsonObject): DotsMockScenarioConfig {
        return DotsMockScenarioConfig(
            name = root.get("name")?.asString.orEmpty(),
            frames = root.getAsJsonArray("frames")
                ?.mapNotNull { (it as? JsonObject)?.toFrame() }
                ?: emptyList()
        )
    }

    private fun JsonObject.toFrame(): DotsMockFrameConfig? {
        val response = get("response") as? JsonObject ?: return null
        // Frames whose response lacks seq are dropped, as are frames without a response object.
        if (!response.has("seq")) {
            return null
        }
        // A missing intervalMs defaults to 0, so the frame shares the previous frame's delay.
        return DotsMockFrameConfig(
            intervalMs = get("intervalMs")?.asLong ?: 0L,
            seq = response.get("seq").asInt,
            response = response
        )
    }

    private fun assetFileName(scenario: DotsMockScenario): String {
        // For example, a constant named DEMO_CASE reads mock_dots_scenarios/demo_case.json.
        return "${scenario.name.lowercase(Locale.ROOT)}.json"
    }

}
