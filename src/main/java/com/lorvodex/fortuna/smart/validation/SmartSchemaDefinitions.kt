/*
 * Holds field rules for a message envelope and two variants of payload rules, one for requests and
 * one for results. Each map is keyed by field name. rulesFor chooses a payload rule set from a
 * direction string.
 */
package com.lorvodex.fortuna.smart.validation

object SmartSchemaDefinitions {
    /**
     * Envelope "type" must be one of two values; only call_id, type and payload are required.
     */
    val envelopeRules: Map<String, SchemaFieldRule> = mapOf(
        "call_id" to SchemaFieldRule.requiredRule(SchemaFieldType.STRING),
        "type" to SchemaFieldRule.requiredRuleWithValues(SchemaFieldType.STRING, listOf("SMART_CALL", "SMART_RESULT")),
        "payload" to SchemaFieldRule.requiredRule(SchemaFieldType.DICTIONARY),
        "session_id" to SchemaFieldRule.optionalRule(SchemaFieldType.STRING),
        "ts" to SchemaFieldRule.optionalRule(SchemaFieldType.NUMBER),
        "smart_version" to SchemaFieldRule.optionalRule(SchemaFieldType.STRING),
    )

    val requestRules: Map<String, SchemaFieldRule> = mapOf(
        "kind" to SchemaFieldRule.requiredRule(SchemaFieldType.STRING),
        "data" to SchemaFieldRule.optionalRule(SchemaFieldType.DICTIONARY),
        "status" to SchemaFieldRule.optionalRule(SchemaFieldType.STRING),
        "error" to SchemaFieldRule.optionalRule(SchemaFieldType.DICTIONARY),
    )

    /**
     * Differs from requestRules only in making status required.
     */
    val resultRules: Map<String, SchemaFieldRule> = mapOf(
        "kind" to SchemaFieldRule.requiredRule(SchemaFieldType.STRING),
        "data" to SchemaFieldRule.optionalRule(SchemaFieldType.DICTIONARY),
        "status" to SchemaFieldRule.requiredRule(SchemaFieldType.STRING),
        "error" to SchemaFieldRule.optionalRule(SchemaFieldType.DICTIONARY),
    )

    // SMART_RESULT 使用结果规则，其余方向使用请求规则
    fun rulesFor(direction: String): Map<String, SchemaFieldRule> {
        // The match is exact and case-sensitive, so "SMART_CALL" and "smart_result" both get
        // requestRules, where status is optional.
        return if (direction == "SMART_RESULT") {
            resultRules
        } else {
            requestRules
        }
    }
}
