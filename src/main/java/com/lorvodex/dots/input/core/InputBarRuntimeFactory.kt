/*
 * Each create call returns a new InputBarRuntime built from the given scene config.
 */
package com.lorvodex.dots.input.core

import com.lorvodex.dots.input.api.InputBar
import com.lorvodex.dots.input.api.InputBarFactory
import com.lorvodex.dots.input.api.InputBarSceneConfig

/** 创建新的输入底条运行容器。 */
class InputBarRuntimeFactory : InputBarFactory {

    override fun create(sceneConfig: InputBarSceneConfig): InputBar {
        return InputBarRuntime(sceneConfig)
    }
}
