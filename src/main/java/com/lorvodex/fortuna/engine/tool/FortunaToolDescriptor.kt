/*
 * Holds a tool's name, description and optional parameter JSON Schema as a nested map, plus shared
 * key and type-name constants for building that map.
 */
package com.lorvodex.fortuna.engine.tool

/**
 * 工具描述符 — 工具元数据声明。
 *
 * 包含工具名称、描述以及参数的 JSON Schema。
 */
data class FortunaToolDescriptor(
    val name: String,
    val description: String,
    val parametersSchema: Map<String, Any>? = null,
) {
    /**
     * Because this companion is named Schema, the constants can be reached as
     * FortunaToolDescriptor.TYPE or as Schema.TYPE.
     */
    companion object Schema {

        // 通用 JSON Schema 键常量
        const val TYPE = "type"
        const val DESCRIPTION = "description"
        const val ENUM = "enum"
        const val PROPERTIES = "properties"
        const val ITEMS = "items"
        const val REQUIRED = "required"

        // JSON Schema 类型值常量
        const val OBJECT = "object"
        const val ARRAY = "array"
        const val STRING = "string"
        const val NUMBER = "number"
    }
}
