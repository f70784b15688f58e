package com.lorvodex.dots.component.page.container.comm

import android.os.Bundle
import com.lorvodex.dots.component.page.container.DotsPageContainerFragment

/**
 * DotsPage 场景注册描述。
 *
 * 将场景标识、承载 Fragment 以及 URI 参数解析收敛到一份声明式注册信息中。
 * 调用方只需要提供场景化的注册 feature即可。
 */
data class DotsPageFeature(
    val sceneType: String,
    val fragmentClass: Class<out DotsPageContainerFragment>,
    val sceneParamsParser: ((String) -> Bundle)? = null
)
