package com.qualenex.diandian.settlement.variants.repo

/**
 * Marks the origin of a template data change, per each constant's label.
 */
enum class UpdateSource {
    SOURCE_UPDATE,  // 外部数据源更新
    SPEC_MODIFY,    // 用户执行规格选择后的模板复制
    TEMPLATE_SET,   // 外部设置全新模板预览
    RESET,           // 重置
    COMMON           // 通用标记
}
