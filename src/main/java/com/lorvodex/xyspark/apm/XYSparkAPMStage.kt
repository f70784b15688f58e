package com.lorvodex.xyspark.apm

/**
 * Engine 渲染过程的核心步骤
 */
enum class XYSparkAPMStage(val alias: String, val desc: String) {
    // ==================== 开始 ====================
    /** 渲染开始 */
    START("start", "渲染开始"),

    // ==================== 模板相关 ====================
    /** 检查本地缓存是否存在 */
    TEMPLATE_CACHE_CHECK("template_cache_check", "模板缓存检查(内存/文件/内置)"),

    /** 查询本地数据版本 */
    TEMPLATE_LOCAL_VERSION_QUERY("local_version_query", "本地版本查询"),

    /** 模板下载 */
    TEMPLATE_DOWNLOAD("template_download", "模板下载"),

    /** 加载模板数据 */
    TEMPLATE_LOAD("template_load", "模板加载"),

    // ==================== 渲染相关 ====================
    /** DSL 渲染执行 */
    DSL_RENDER("dsl_render", "DSL渲染"),

    // ==================== 完成 ====================
    /** 渲染完成 */
    COMPLETE("complete", "渲染完成")
}
