package com.lorvodex.android.xycanvas.internal

import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.ASTNode
import java.util.Locale
import kotlin.collections.emptyMap

/**
 * 值映射器接口。
 *
 * 用于在节点评估时处理动态取值，将表达式转换为真实值
 */
interface ValueMapper {
    /**
     * 基于缓存AST执行值映射
     *
     * @param input 待处理的JSON数据
     * @param dataSource 数据源
     * @param astNodeMap AST节点映射表，key为nodeMapKey，value为ASTNode
     * @param appLanguage 要使用的语言
     * @param langMap 多语言映射表
     * @param failedCallback 评估失败回调
     * @return 处理后的Map
     */
    fun mapValuesByASTCache(
        input: Map<Any, Any?>,
        dataSource: Any? = null,
        astNodeMap: Map<String, ASTNode> = emptyMap(),
        appLanguage: Locale? = null,
        langMap: Map<String, Any?>? = null,
        failedCallback: ((key: String, valuePair: List<EvalValue>, level: Int, messageLevel: String) -> Unit)? = null
    ): Map<Any, Any?>

    /**
     * 执行值映射
     *
     * @param input 输入的 Map
     * @param dataSource 表达式求值时使用的数据源上下文。
     * @param appLanguage 要使用的语言
     * @param langMap 多语言映射表
     * @param failedCallback 评估失败回调。
     * @return 处理后的结果 Map。
     */
    fun mapValues(
        input: Map<Any, Any?>,
        dataSource: Any? = null,
        appLanguage: Locale? = null,
        langMap: Map<String, Any?>? = null,
        failedCallback: ((
            name: String,
            expression: List<EvalValue>,
            index: Int,
            error: String
        ) -> Unit)? = null
    ): Map<Any, Any?>
}
