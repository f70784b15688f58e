package com.lorvodex.android.xycanvas.template

import io.reactivex.Single

/**
 * 模板提供者接口，提供模板加载和状态查询能力
 */
interface ITemplateProvider {

    /**
     * 统一模板加载接口 - 带回调，支持初始化状态处理
     * @param params 统一的模板加载参数
     * @param callback 加载回调
     */
    fun loadTemplateWithStrategy(
        params: UnifiedTemplateLoadParams,
        callback: ITemplateLoadCallback
    )

    /**
     * 统一模板加载接口 - Single
     * @param params 统一的模板加载参数
     * @return Single<Template>
     */
    fun loadTemplateWithStrategy(params: UnifiedTemplateLoadParams): Single<Template>

    /**
     * 统一模板加载接口 - 挂起函数版本
     * @param params 统一的模板加载参数
     * @return Template?
     */
    suspend fun loadTemplateWithStrategyAwait(params: UnifiedTemplateLoadParams): Template?

    /**
     * 判断模板是否可用
     * @param name 模版名称
     * @param presetPath 内置包的路径+name
     * @return true：有可用的模板；false：无可用的模板
     */
    fun isTemplateAvailable(
        name: String,
        presetPath: String = ""
    ): Boolean

}
