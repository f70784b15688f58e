/*
 * Listener that receives a scene name with its data, both as strings.
 */
package com.lorvodex.rocketboost.optimize.callback

interface ISocBurstCallbackListener {
    fun onSceneData(sceneName: String, dataInfo: String)
}
