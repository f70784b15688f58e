package com.lorvodex.rn.spi

/**
 * 接口，负责管理 bundle 的下载、更新、移除
 */
interface ReactBundleProxy {
    /**
     * 加载bundle
     * @param bundleName bundle 名称
     * @param callback 加载结果
     * @see Result
     */
    fun loadBundle(bundleName: String, callback: (Result) -> Unit)

    /**
     * 判断 bundle 是否加载完毕
     * @param bundleName bundle 名称
     * @return 是否加载完毕
     * @see Boolean
     */
    fun isBundleReady(bundleName: String): Boolean

    /**
     * 更新 bundle
     * @param bundleName bundle 名称
     * @param callback 更新结果
     * @see Result
     */
    fun updateBundle(bundleName: String, callback: (Result) -> Unit)

    /**
     * 删除 bundle
     * @param bundleName bundle 名称
     * @return 是否删除成功
     */
    fun deleteBundle(bundleName: String): Boolean

    /**
     * 判断 bundle 是否下载
     * @param bundleName bundle 名称
     * @return 是否有此 bundle
     * @see Boolean
     */
    fun isBundleDownloaded(bundleName: String): Boolean

    /** 是否有内置(预置)的 bundle */
    fun hasPreloadBundle(bundleName: String): Boolean

    /** 是否已下载过更新的 bundle */
    fun hasDownloadedUpdate(bundleName: String): Boolean
}
