/*
 * Holds Gson-mapped settings for master lens preloading, with getters that keep values usable. A
 * non-positive TTL or a negative cooldown falls back to the built-in default, the counts are
 * clamped, and the two flags are returned as given.
 */
package com.qualenex.diandian.godcamera.config

import com.google.gson.annotations.SerializedName

data class GodCameraMasterLensPreloadConfig(
    @SerializedName("enabled")
    private val enabled: Boolean = true,
    @SerializedName("ttl_ms")
    private val ttlMs: Long = 30 * 60 * 1000L,
    @SerializedName("fail_cooldown_ms")
    private val failCooldownMs: Long = 30 * 1000L,
    @SerializedName("asset_preload_enabled")
    private val assetPreloadEnabled: Boolean = true,
    @SerializedName("preload_lens_count")
    private val preloadLensCount: Int = 3,
    @SerializedName("preload_image_per_lens")
    private val preloadImagePerLens: Int = 5
) {
    fun getEnabled(): Boolean = enabled

    fun getTtlMs(): Long = if (ttlMs > 0L) ttlMs else 30 * 60 * 1000L

    /**
     * Zero is kept here, unlike the TTL, so a zero cooldown passes through.
     */
    fun getFailCooldownMs(): Long = if (failCooldownMs >= 0L) failCooldownMs else 30 * 1000L

    fun getAssetPreloadEnabled(): Boolean = assetPreloadEnabled

    fun getPreloadLensCount(): Int = preloadLensCount.coerceIn(0, 10)

    fun getPreloadImagePerLens(): Int = preloadImagePerLens.coerceIn(0, 6)

    companion object
}
