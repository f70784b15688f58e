/*
 * Shares a thread-safe deque of scene and sub-scene pairs that any thread may push or pop.
 */
package com.lorvodex.utils

import java.util.Deque
import java.util.concurrent.ConcurrentLinkedDeque

object XYSceneHelper {

    var sceneQueue: Deque<XYSceneBean> = ConcurrentLinkedDeque()


    data class XYSceneBean(var scene: String, var subScene: String)
}
