package com.lorvodex.anim

/**
 * Reports whether the animation resource loaded; a failure carries the thrown cause.
 */
interface IResourceLoadListener {
    /**
     * 资源加载成功回调
     */
    fun onResourceLoaded()

    /**
     * 资源加载异常回调
     * @param throwable  异常信息
     */
    fun onResourceLoadFailed(throwable: Throwable)
}
