package com.lorvodex.android.xycanvas.template

/**
 * 模板来源
 */
enum class TemplateLoadSource {
    /** 来自下载的模板 */
    DOWNLOADED,
    
    /** 来自预设模板 */
    PRESET,

    /** 调试模板 */
    DEBUG,
}
