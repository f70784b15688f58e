/*
 * Keeps registered scene features in an insertion-ordered map guarded by this object's lock. The
 * map is used to resolve fragments and parse scheme parameters.
 */
package com.lorvodex.dots.component.page.container.comm

import android.os.Bundle
import com.lorvodex.dots.component.page.container.DotsPageContainerFragment

/**
 * 容器场景的全局注册表。
 *
 * 在内存中记录可用的场景，并解析 Scheme 路由参数。
 */
object DotsPageFeatureRegistry {

    private val features = LinkedHashMap<String, DotsPageFeature>()

    @Synchronized
    fun register(feature: DotsPageFeature) {
        // The first registration for a sceneType wins, and later duplicates are ignored silently.
        if (!features.containsKey(feature.sceneType)) {
            features[feature.sceneType] = feature
        }
    }

    @Synchronized
    fun fragmentClassFor(sceneType: String): Class<out DotsPageContainerFragment> {
        // An unknown scene type falls back to the base DotsPageContainerFragment.
        return features[sceneType]?.fragmentClass ?: DotsPageContainerFragment::class.java
    }

    /** 使用场景注册的解析器，将原始 Scheme 参数转换为容器参数 Bundle。 */
    fun parseParams(sceneType: String, raw: String): Bundle {
        // Only the lookup is locked, and the parser runs outside the lock. A missing feature or
        // parser throws IllegalArgumentException.
        val parser = synchronized(this) { features[sceneType]?.sceneParamsParser }
        val encoded = requireNotNull(parser) { "scene does not support Scheme: $sceneType" }
        return encoded.invoke(raw)
    }

}
