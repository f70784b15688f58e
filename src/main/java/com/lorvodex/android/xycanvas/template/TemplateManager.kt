/*
 * Declares the template loading, preloading, downloading and sync operations, and gives default
 * bodies for the strategy-based loading methods inherited from ITemplateProvider. These defaults
 * report no template as available and fail every strategy load, each in its own way: an error
 * Single, an error callback with code 1099, or a thrown UnsupportedOperationException. Strategy
 * loading only works in an implementation that overrides them; every other member has no body here
 * and must be supplied by the implementing class.
 */
package com.lorvodex.android.xycanvas.template

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

import io.reactivex.Single

interface TemplateManager : ITemplateProvider {
    fun loadTemplate(
        templateInfo: DslTemplateInfo,
        preloadStrategy: DslPreloadStrategy = DslPreloadStrategy.NONE
    ): Template?

    fun preloadPresetTemplates(loadParams: List<DslLoadTemplateParams>)

    fun loadTemplate(loadParams: DslLoadTemplateParams): Template?

    fun loadPresetTemplate(
        presetPath: String,
        skipCache: Boolean = false
    ): Template?

    /**
     * 下载模板
     *
     * @param name              模板名称
     */
    @Deprecated("暂未使用，待确认")
    fun downloadTemplate(name: String): Single<Template>

    /**
     * 通过模版请求配置和回调，执行下载流程。
     */
    fun downloadTemplate(
        templateInfo: DslTemplateInfo,
        callback: DslDownloadCallback? = null
    )

    /**
     * 兼容旧 Dsl 链路的模版下载。
     */
    fun downloadTemplateCompat(
        templateInfo: DslTemplateInfo,
        callback: DslDownloadCallback? = null
    )

    fun loadAssetTemplate(
        path: String,
        skipCache: Boolean = false
    ): Single<Template>

    fun loadLocalTemplate(
        name: String,
        syncLoadJson: Boolean = false,
        checkFileComplete: Boolean = false
    ): Single<Template>

    @Deprecated(
        message = "需要区分 template version", replaceWith = ReplaceWith(
            expression = "TemplateManager.hasAvailableTemplate"
        )
    )
    fun hasTemplate(name: String, needRecordResourceState: Boolean = true): Boolean

    /**
     * Answers false for any name and preset path, so callers relying on this default never see a
     * template as available.
     */
    override fun isTemplateAvailable(name: String, presetPath: String): Boolean {
        return false
    }

    override fun loadTemplateWithStrategy(params: UnifiedTemplateLoadParams): Single<Template> {
        return Single.error(UnsupportedOperationException("请启用 UnifiedTemplateManagerImpl"))
    }

    /**
     * Reports failure through the callback instead of throwing; the error carries code 1099, type
     * UNKNOWN and no cause.
     */
    override fun loadTemplateWithStrategy(params: UnifiedTemplateLoadParams, callback: ITemplateLoadCallback) {
        callback.onError(
            TemplateLoadError(
                1099,
                "请启用 UnifiedTemplateManagerImpl",
                null,
                TemplateLoadErrorType.UNKNOWN
            )
        )
    }

    override suspend fun loadTemplateWithStrategyAwait(params: UnifiedTemplateLoadParams): Template? {
        throw UnsupportedOperationException("请启用 UnifiedTemplateManagerImpl")
    }

    fun tryUpdateDslJsSdk()

    fun sync()
}
