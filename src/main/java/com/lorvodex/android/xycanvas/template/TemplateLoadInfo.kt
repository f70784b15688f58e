package com.lorvodex.android.xycanvas.template

/**
 * 模板加载信息
 * 包含模板的详细加载信息
 */
data class TemplateLoadInfo(
    /** 模板名称 */
    val templateName: String,
    
    /** 模板版本 */
    val templateVersion: String,
    
    /** 模板来源 */
    val source: TemplateLoadSource,
    
    /** 使用的策略 */
    val strategy: TemplateLoadStrategy,
    
    /** 下载的模板版本 */
    val downloadedVersion: String?,
    
    /** 预设模板版本 */
    val presetVersion: String?,
    
    /** 加载耗时（毫秒） */
    val loadTimeMs: Long,
    
    /** 初始化等待耗时（毫秒） */
    val initWaitTimeMs: Long
)
