package com.lorvodex.dots.spark

/**
 * 基础模板名称集合（不可变）。
 *
 * 与 Dots Spark 相关的“已知本地模板”名称集合，统一维护注册名，避免硬编码在业务代码内。
 *
 * 业务方若需全量模板名，请使用 [getAllTemplateNames]
 */
private val baseTemplateNames = setOf(
    SEARCH_AGENT_SUBTITLE,
    SEARCH_AGENT_ANALYSIS,
    SEARCH_AGENT_SOURCE_ITEM,
    SEARCH_AGENT_COVER,
    SEARCH_AGENT_CATALOGUE,
    SEARCH_AGENT_PARAGRAPH_POI,
    SEARCH_AGENT_RECOMMEND_QUESTION,
    DOTS_FOLLOWUP_CLOSED,
    SEARCH_AGENT_CONTINUE_ASK_CARD,
    DOTS_FOLLOWUP_OPEN,
)

/**
 * 全量模板名称集合（不可变）。
 *
 * 包含基础模板 + follow-up 模板，便于本地模板清单统一展示与校验。
 */
private val allTemplateNames = baseTemplateNames +
    setOf(DOTS_FOLLOWUP_CLOSED,
        DOTS_FOLLOWUP_OPEN)

/**
 * 获取全量模板名称集合（包含 follow-up 模板名）。
 */
fun getAllTemplateNames(): Set<String> = allTemplateNames

/**
 * 获取基础模板名称集合。
 */
fun getBaseTemplateNames(): Set<String> = baseTemplateNames
