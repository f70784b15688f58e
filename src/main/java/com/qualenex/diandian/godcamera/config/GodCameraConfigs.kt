/*
 * Reads God Camera settings from the config center through defaultCenter.getValueNotNull, each
 * under a fixed key with a typed fallback default. Values declared with lazy are fetched once, on
 * first access, and then stay fixed for the rest of the process. The two AB flags are instead read
 * from ABTestConfig on every access. The structured configs write their resolved fields to the app
 * log once, and the compress and preload configs fall back to a fresh default object when the read
 * throws.
 */
package com.qualenex.diandian.godcamera.config

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.abtest.ABTestConfig
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.xhs.log.XHSLog

object GodCameraConfigs {
    /** 是否保留聊天（Center `andr_god_camera_user_image_edit_keep_chat`，默认 true） */
    private val userImageEditKeepChatEnabled: Boolean by lazy {
        defaultCenter.getValueNotNull(
            "andr_god_camera_user_image_edit_keep_chat",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    /**
     * These are getters without a backing field, so each read goes back to ABTestConfig and may
     * return a different value within one process, unlike the lazy values below.
     */
    val isAbTestJEnabled: Boolean get() = ABTestConfig.isGodCameraEntranceEnabled

    val isAbTestLEnabled: Boolean get() = ABTestConfig.isGodCameraPostToXhsEnabled

    /**
     * Fixed after the first read. "retry" is the fallback passed in for when the center has no
     * value.
     */
    val guideQueryRetryType: String by lazy {
        defaultCenter.getValueNotNull(
            "andr_god_camera_guide_query_retry_type",
            object : TypeToken<String>() {}.type,
            "retry"
        )
    }

    /**
     * Public read-only view of the private lazy flag, so the first call here is what triggers the
     * center lookup.
     */
    val isUserImageEditKeepChatEnabled: Boolean get() = userImageEditKeepChatEnabled

    /** 图片压缩配置（Center `andr_god_camera_image_compress_config`；解析失败时用默认配置） */
    val imageCompressConfig: GodCameraImageCompressConfig by lazy {
        val default = GodCameraImageCompressConfig()
        // Catching Throwable means a bad or unreadable center value degrades to the default object
        // instead of failing the first caller of imageCompressConfig.
        val cfg = try {
            defaultCenter.getValueNotNull(
                "andr_god_camera_image_compress_config",
                object : TypeToken<GodCameraImageCompressConfig>() {}.type,
                default
            )
        } catch (t: Throwable) {
            XHSLog.errorWithThrowableAndSubTag("dian-GodCameraConfigs", t, "imageCompressConfig parse failed, use default")
            default
        }
        // Runs inside the lazy initializer, so this summary is logged once per process, showing
        // the values actually in effect.
        XHSLog.infoAppLog(
            "dian-GodCameraConfigs",
            "imageCompressConfig: maxDim=${cfg.getMaxDimensionPx()}, minDim=${cfg.getMinDimensionPx()}, " +
                "threshold=${cfg.getThresholdBytes()}, qStart=${cfg.getQualityStart()}, qMin=${cfg.getQualityMin()}, " +
                "qStep=${cfg.getQualityStep()}, qReset=${cfg.getQualityResetAfterScale()}, scaleStep=${cfg.getDimensionScaleStep()}"
        )
        cfg
    }

    /** 大师镜预拉取配置（Center `andr_god_camera_master_lens_preload_config`；解析失败时用默认配置） */
    val masterLensPreloadConfig: GodCameraMasterLensPreloadConfig by lazy {
        val default = GodCameraMasterLensPreloadConfig()
        val cfg = try {
            defaultCenter.getValueNotNull(
                "andr_god_camera_master_lens_preload_config",
                object : TypeToken<GodCameraMasterLensPreloadConfig>() {}.type,
                default
            )
        } catch (t: Throwable) {
            XHSLog.errorWithThrowableAndSubTag(
                "dian-GodCameraConfigs",
                t,
                "masterLensPreloadConfig parse failed, use default"
            )
            default
        }
        XHSLog.infoAppLog(
            "dian-GodCameraConfigs",
            "masterLensPreloadConfig: enabled=${cfg.getEnabled()}, ttl=${cfg.getTtlMs()}, " +
                "failCooldown=${cfg.getFailCooldownMs()}, asset=${cfg.getAssetPreloadEnabled()}, " +
                "lensCount=${cfg.getPreloadLensCount()}, imagePerLens=${cfg.getPreloadImagePerLens()}"
        )
        cfg
    }

    /** Pack 配置（Center `andr_god_camera_pack_config`） */
    val packConfig: GodCameraPackConfig by lazy {
        // Unlike the compress and preload configs, there is no catch here. A throw reaches the
        // caller, and Kotlin lazy retries the initializer on the next access.
        val cfg = defaultCenter.getValueNotNull(
            "andr_god_camera_pack_config",
            object : TypeToken<GodCameraPackConfig>() {}.type,
            GodCameraPackConfig()
        )
        XHSLog.infoAppLog("dian-GodCameraConfigs", "packConfig: id=${cfg.getPackageId()}")
        cfg
    }

    /** SUG 类型配置（Center `andr_god_camera_sug_type_config`） */
    val sugTypeConfig: GodCameraSugTypeConfig by lazy {
        // Same as packConfig: a throw propagates and the next access retries.
        val cfg = defaultCenter.getValueNotNull(
            "andr_god_camera_sug_type_config",
            object : TypeToken<GodCameraSugTypeConfig>() {}.type,
            GodCameraSugTypeConfig()
        )
        XHSLog.infoAppLog("dian-GodCameraConfigs", "sugTypeConfig: bloggerPick=${cfg.getBloggerPick()}, masterLens=${cfg.getMasterLens()}")
        cfg
    }

    /** SUG 接口超时（Center `andr_god_camera_sug_timeout_ms`，默认 15s） */
    val sugTimeoutMs: Long by lazy {
        // 15_000L is in milliseconds, so 15 s when the center has no value.
        defaultCenter.getValueNotNull(
            "andr_god_camera_sug_timeout_ms",
            object : TypeToken<Long>() {}.type,
            15_000L
        )
    }
}
