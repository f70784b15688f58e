/*
 * Checks a tool call's arguments against the parameter schema of the tool's descriptor and denies
 * the call with every collected error message if any check fails. The evaluate method reads the
 * descriptor from the context map and calls validate. The validate method collects "required"
 * violations, then runs a type check through matchesType for each declared property.
 */
package com.lorvodex.fortuna.engine.auth.rules

import com.lorvodex.fortuna.engine.auth.model.AuthContext
import com.lorvodex.fortuna.engine.auth.model.AuthResult
import com.lorvodex.fortuna.engine.auth.model.AuthRuleCategory
import com.lorvodex.fortuna.engine.tool.FortunaToolDescriptor
import com.lorvodex.fortuna.log.FortunaLogger

/**
 * Schema-based validation rule.
 * Validates tool arguments against the descriptor's parameter schema.
 */
class SchemaValidationRule : IAuthRule {
    override val ruleName: String = "schema_validation"
    override val category: AuthRuleCategory = AuthRuleCategory.VALIDATION

    override suspend fun evaluate(context: AuthContext): AuthResult {
        // The rule only validates when the context map holds a FortunaToolDescriptor under
        // "tool_descriptor". A missing entry or an entry of another type allows the call.
        val descriptor = context.contextMap["tool_descriptor"] as? FortunaToolDescriptor
            ?: return AuthResult.allow()

        // Null arguments are treated as an empty map, so every required key is then reported
        // missing.
        val errors = validate(context.toolArgs ?: emptyMap(), descriptor)

        if (errors.isNotEmpty()) {
            FortunaLogger.trace(
                "SchemaValidationRule",
                "Schema validation failed for '${context.toolName}': ${errors.joinToString()}",
            )
            return AuthResult.deny(
                "Schema validation failed: ${errors.joinToString()}",
                ruleName,
            )
        }

        return AuthResult.allow()
    }

    fun validate(
        args: Map<String, Any?>,
        descriptor: FortunaToolDescriptor,
    ): List<String> {
        // A descriptor without a parameter schema yields no errors.
        val parameters = descriptor.parametersSchema ?: return emptyList()
        val errors = mutableListOf<String>()

        // Simple required key check; non-string entries are ignored
        val requiredList = (parameters["required"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        requiredList.forEach { required ->
            if (!args.containsKey(required) || args[required] == null) {
                errors.add("Missing required: $required")
            }
        }

        // Type validation
        val properties = (parameters["properties"] as? Map<*, *>) ?: emptyMap<Any?, Any?>()
        properties.forEach { (key, schemaRaw) ->
            val name = key as? String ?: return@forEach
            // Absent or null values skip the type check, so a missing required key produces only
            // the single "Missing required" error.
            val value = args[name] ?: return@forEach
            val schema = schemaRaw as? Map<*, *>
            // Properties whose schema is not a map or has no string "type" are not type-checked.
            val expectedType = schema?.get("type") as? String ?: return@forEach

            if (!matchesType(value, expectedType)) {
                errors.add("Type mismatch: $key expected $expectedType")
            }
        }

        return errors
    }

    /**
     * The "integer" type accepts only Int or Long. A Double 3.0 passes "number" but fails
     * "integer", and so do Short and Byte. A type name not listed here always matches.
     */
    fun matchesType(
        value: Any?,
        expectedType: String,
    ): Boolean =
        when (expectedType) {
            "string" -> value is String
            "number" -> value is Number
            "integer" -> value is Int || value is Long
            "boolean" -> value is Boolean
            "array" -> value is List<*>
            "object" -> value is Map<*, *>
            else -> true // Unknown types pass by default
        }

    companion object
}
