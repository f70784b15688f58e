/*
 * Callback reporting whether initialization succeeded, as one boolean flag.
 */
package com.lorvodex.rocketboost.optimize.callback

/**
 * 初始化了成功的回调
 */
interface InitCallBackListener {
    fun onInitResult(isSuccess:Boolean)
}
