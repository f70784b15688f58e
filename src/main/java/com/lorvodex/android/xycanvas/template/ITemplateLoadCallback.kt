/*
 * Receives the outcome of a template load; the initialization hooks default to doing nothing and
 * returning false.
 */
package com.lorvodex.android.xycanvas.template

interface ITemplateLoadCallback {
    fun onSuccess(template: Template, source: TemplateLoadSource, loadInfo: TemplateLoadInfo)
    fun onError(error: TemplateLoadError)

    /**
     * 初始化完成时回调
     */
    fun onInitialized() {}

    /**
     * 未初始化时的处理
     */
    fun onNotInitialized(): Boolean = false
}
