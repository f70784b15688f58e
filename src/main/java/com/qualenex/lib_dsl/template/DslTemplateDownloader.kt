/*
 * Downloads one DSL template through the XYCanvas template manager without rendering it. Checks
 * run first: if XYCanvas is not initialized or the url is blank, onFailure runs synchronously with
 * a message and no download starts. Otherwise the four arguments are wrapped in a DslTemplateInfo
 * and the library callback is mapped onto onSuccess or onFailure.
 */
package com.qualenex.lib_dsl.template

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.android.xycanvas.template.DslDownloadCallback
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.xhs.log.XHSLog

/**
 * DSL 模板下载。
 *
 * 业务侧通过此入口下载单个模板，不主动触发渲染。
 */
object DslTemplateDownloader
{
    private const val TAG = "dian-DslTemplateDownloader"

    /**
     * 下载模板到本地。
     * XYCanvas 未初始化或 url 为空白时直接回调 [onFailure]。
     *
     * @param templateName 模板名称
     * @param versionCode 版本号
     * @param url 下载地址
     * @param md5 校验值
     * @param onSuccess 下载成功
     * @param onFailure 下载失败，参数 message 为错误描述
     */
    fun download(
        templateName: String,
        versionCode: String,
        url: String,
        md5: String,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit,
    )
    {
        // 若未初始化，直接回调失败
        if (!XYCanvas.hasInitialized())
        {
            val msg = "XYCanvas not initialized, templateName=$templateName"
            XHSLog.z(TAG, "download: $msg")
            onFailure(msg)
            return
        }
        // isBlank also rejects whitespace-only urls, so "  " fails here instead of reaching the
        // template manager.
        if (url.isBlank())
        {
            val msg = "url is empty, templateName=$templateName"
            XHSLog.z(TAG, "download: $msg")
            onFailure(msg)
            return
        }
        // versionCode and md5 are passed through as given; only url is checked for content.
        val templateInfo = DslTemplateInfo(
            templateName,
            versionCode,
            url,
            md5,
        )
        XHSLog.r(TAG, "download: start templateName=$templateName versionCode=$versionCode")

        XYCanvas.get().getTemplateManager().downloadTemplateCompat(
            templateInfo,
            object : DslDownloadCallback()
            {
                override fun downloadSuccess(templateInfo: DslTemplateInfo, template: Template)
                {
                    XHSLog.r(TAG, "download: success templateName=$templateName versionCode=$versionCode")
                    onSuccess()
                }

                // The library's code and errorMsg are folded into one string, e.g. templateName=a,
                // code=404 gives "download failed: templateName=a code=404 msg=…".
                override fun downloadFailed(templateInfo: DslTemplateInfo, code: Int, errorMsg: String)
                {
                    val failMsg = "download failed: templateName=$templateName code=$code msg=$errorMsg"
                    XHSLog.z(TAG, "download: $failMsg")
                    onFailure(failMsg)
                }
            }
        )
    }
}
