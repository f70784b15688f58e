package com.lorvodex.xyspark.apm

/**
 * XYSpark 错误码定义
 *
 * 错误码规则：
 * - 1000-1099: 通用错误
 * - 1100-1199: 模板加载错误
 * - 1200-1299: 渲染错误
 * - 1300-1399: 网络错误
 *
 */
enum class XYSparkError(
    val code: Int,
    val alias: String,
    val desc: String,
) {
    // ==================== 通用错误 ====================

    /** 未知错误 */
    COMMON_UNKNOWN(1000, "COMMON_UNKNOWN", "未知错误: 系统未识别的异常"),

    /** 视图创建失败 */
    COMMON_CREATE_VIEW_FAILED(1001, "COMMON_CREATE_VIEW_FAILED", "视图创建失败: 最终视图对象创建失败"),

    /** 引擎实例已释放 */
    COMMON_ENGINE_IS_DESTROY(1002, "COMMON_ENGINE_IS_DESTROY", "引擎实例已释放: 渲染过程中引擎被提前释放"),

    /** 上下文为空 */
    COMMON_CONTEXT_IS_NULL(1003, "COMMON_CONTEXT_IS_NULL", "上下文为空: 渲染过程中Context为空"),

    /** 实例未创建 */
    COMMON_INSTANCE_IS_NULL(1004, "COMMON_INSTANCE_IS_NULL", "DSL实例未创建: 渲染过程中dslInstance为空无法渲染"),

    // ==================== 模板加载错误 ====================

    /** 模板格式无效 */
    TEMPLATE_INVALID(1100, "TEMPLATE_INVALID", "模板信息无效: 模板基本信息缺失或格式错误"),

    /** 模板下载失败 */
    TEMPLATE_DOWNLOAD_ERR(1101, "TEMPLATE_DOWNLOAD_ERR", "模板下载失败: CDN下载过程出现异常"),

    /** 本地模板文件不存在 */
    TEMPLATE_LOCAL_NOT_EXIST(1102, "TEMPLATE_LOCAL_NOT_EXIST", "模板路径不存在: 本地模板文件路径不正确"),

    /** 模板加载失败 */
    TEMPLATE_LOAD_FAIL(1103, "TEMPLATE_LOAD_FAIL", "模板加载失败: 模板文件读取或解析失败"),

    // ==================== 渲染错误 ====================

    /** DSL渲染失败 */
    RENDER_DSL_RENDER_FAIL(1200, "RENDER_DSL_RENDER_FAIL", "DSL渲染失败: DSL解析或渲染过程失败"),

    /** 未找到原生组件 */
    RENDER_NATIVE_COMPONENT_NOT_FOUND(1201, "RENDER_NATIVE_COMPONENT_NOT_FOUND", "未找到原生组件: 指定的原生组件未注册"),

    // ==================== 网络错误 ====================

    /** 网络请求失败 */
    NETWORK_REQUEST_FAIL(1300, "NETWORK_REQUEST_FAIL", "网络请求失败: HTTP请求异常"),

    /** 网络响应无效 */
    NETWORK_RESPONSE_INVALID(1301, "NETWORK_RESPONSE_INVALID", "网络响应无效: 服务器响应格式错误或为空"),
}
