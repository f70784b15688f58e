/*
 * Rule for checking one schema field: whether it must be present, which type its value should
 * have, and optionally which string values are allowed.
 */
package com.lorvodex.fortuna.smart.validation

data class SchemaFieldRule(
    val required: Boolean,
    val fieldType: SchemaFieldType,
    val allowedValues: List<String>? = null,
) {
    companion object {
        fun requiredRule(type: SchemaFieldType): SchemaFieldRule = SchemaFieldRule(required = true, fieldType = type)

        fun optionalRule(type: SchemaFieldType): SchemaFieldRule = SchemaFieldRule(required = false, fieldType = type)

        /**
         * Only this factory sets allowedValues; the other two leave it null.
         */
        fun requiredRuleWithValues(type: SchemaFieldType, allowedValues: List<String>): SchemaFieldRule =
            SchemaFieldRule(required = true, fieldType = type, allowedValues = allowedValues)
    }
}
