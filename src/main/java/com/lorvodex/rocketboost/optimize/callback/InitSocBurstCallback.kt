/*
 * Callback that checks whether a named scene may be boosted and gates further execution.
 */
package com.lorvodex.rocketboost.optimize.callback

interface InitSocBurstCallback {

    /**
     * 检查当前场景是否被允许 soc加速
     */
    fun isSceneAllowed(name: String?): Boolean

    /**
     * 是否继续往下执行
     */
    fun executeIfAllowed(goOnExecBlock: () -> Boolean): Boolean
}
