/*
 * Reads the preview watermark text from the config center on first access, with a built-in default
 * as fallback, then caches it.
 */
package com.qualenex.diandian.activity

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter

// AI 生图预览水印文案，从配置中心读取
internal val godCameraWatermarkTextLazy: String by lazy {
    getDefaultCenter().getValueNotNull(
        "andr_god_camera_preview_watermark",
        object : TypeToken<String>() {}.type,
        "由点点 AI 生成"
    )
}
