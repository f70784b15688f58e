/*
 * Defines the render-stage events a caller reports, with a default implementation that turns them
 * into APM stage timings. SimpleCallback maps each start event to XYSparkAPMManager.startStage and
 * each end event to endStage for the same stage, so every end call should follow its matching
 * start. End events carry an optional XYSparkError. A non-null error goes to endStage and, when a
 * handler was given, is also forwarded as its code and description.
 */
package com.lorvodex.xyspark.core

import com.lorvodex.xyspark.apm.XYSparkAPMManager
import com.lorvodex.xyspark.apm.XYSparkAPMStage
import com.lorvodex.xyspark.apm.XYSparkError
import com.lorvodex.xyspark.data.ISparkItemModel
import com.lorvodex.xyspark.utils.defaultLog

/**
 * 阶段回调接口 - 用于外部监听渲染过程的各个阶段
 */
interface APMStageCallback {

    /**
     * 渲染开始
     */
    fun onStart()

    /**
     * 开始查询缓存 - 阶段开始
     */
    fun onCacheCheckStart()

    /**
     * 缓存检查结束
     */
    fun onCacheCheckEnd(error: XYSparkError? = null)

    /**
     * 开始查询本地模板版本 - 阶段开始
     */
    fun onLocalVersionQueryStart()

    /**
     * 本地模板版本查询结束
     */
    fun onLocalVersionQueryEnd(error: XYSparkError? = null)

    /**
     * 开始下载模板 - 阶段开始
     */
    fun onDownloadStart()

    /**
     * 模板下载结束
     */
    fun onDownloadEnd(error: XYSparkError? = null)

    /**
     * 开始渲染DSL
     */
    fun onDSLRenderStart()

    /**
     * DSL渲染结束
     */
    fun onDSLRenderEnd(error: XYSparkError? = null)

    /**
     * 渲染成功
     */
    fun onRenderSuccess(sparkItemModel: ISparkItemModel)

    companion object {

        /**
         * 创建回调实例
         *
         * @param function 错误处理函数，参数为 (errorCode: Int, errorDesc: String)
         */
        fun createCallback(
            apm: XYSparkAPMManager,
            function: ((Int, String) -> Unit)? = null
        ): APMStageCallback {
            // The handler may be null, in which case errors are recorded only through apm.
            return SimpleCallback(apm, function)
        }

        /**
         * 简单的回调实现类，用于处理基本的回调逻辑
         */
        class SimpleCallback(
            val apm: XYSparkAPMManager,
            val function: ((Int, String) -> Unit)?
        ) : APMStageCallback {


            /**
             * Start is a point event: the stage is opened and closed at once.
             */
            override fun onStart() {
                apm.startStage(XYSparkAPMStage.START)
                apm.endStage(XYSparkAPMStage.START)
            }

            override fun onCacheCheckStart() {
                apm.startStage(XYSparkAPMStage.TEMPLATE_CACHE_CHECK)
            }

            /**
             * Calling with no argument uses the interface default of null, which counts as success
             * and skips the handler.
             */
            override fun onCacheCheckEnd(error: XYSparkError?) {
                apm.endStage(XYSparkAPMStage.TEMPLATE_CACHE_CHECK, error)
                error?.let {
                    function?.invoke(it.code, it.desc)
                }
            }

            override fun onLocalVersionQueryStart() {
                apm.startStage(XYSparkAPMStage.TEMPLATE_LOCAL_VERSION_QUERY)
            }

            override fun onLocalVersionQueryEnd(error: XYSparkError?) {
                apm.endStage(XYSparkAPMStage.TEMPLATE_LOCAL_VERSION_QUERY, error)
                error?.let {
                    function?.invoke(it.code, it.desc)
                }
            }

            override fun onDownloadStart() {
                apm.startStage(XYSparkAPMStage.TEMPLATE_DOWNLOAD)
            }

            override fun onDownloadEnd(error: XYSparkError?) {
                apm.endStage(XYSparkAPMStage.TEMPLATE_DOWNLOAD, error)
                error?.let {
                    function?.invoke(it.code, it.desc)
                }
            }

            override fun onDSLRenderStart() {
                // The start memory sample is taken before the stage opens, and onDSLRenderEnd
                // takes the end sample before closing it, so both readings bracket the render.
                apm.recordStartMemory()
                apm.startStage(XYSparkAPMStage.DSL_RENDER)
            }

            override fun onDSLRenderEnd(error: XYSparkError?) {
                apm.recordEndMemory()
                apm.endStage(XYSparkAPMStage.DSL_RENDER, error)
                // For example, RENDER_DSL_RENDER_FAIL reaches the handler as 1200 plus its desc.
                error?.let {
                    function?.invoke(it.code, it.desc)
                }
            }

            /**
             * Success is marked as a COMPLETE stage, opened and closed around one debug log line
             * naming the template.
             */
            override fun onRenderSuccess(sparkItemModel: ISparkItemModel) {
                apm.startStage(XYSparkAPMStage.COMPLETE)
                defaultLog.logDebugDefaultTag("XYSparkEngine渲染成功: ${sparkItemModel.templateInfo.name}")
                apm.endStage(XYSparkAPMStage.COMPLETE)
            }
        }
    }
}
