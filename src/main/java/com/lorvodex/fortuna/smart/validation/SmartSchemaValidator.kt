/*
 * Checks a decoded message in up to three stages and returns either null or a rejection string.
 * validate runs the shared envelope rules, then the direction-specific payload rules from
 * SmartSchemaDefinitions, then any schema registered for the message kind against the payload's
 * "data" map. Each stage goes through validateFields, which applies checkType to each field. The
 * first stage with required-field errors stops the run, and its errors are joined with "; ", while
 * optional-field problems are only traced. Per-kind schemas live in a per-instance concurrent map
 * filled by registerSchema, so a kind must be registered before validate can check it.
 */
package com.lorvodex.fortuna.smart.validation

import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Smart 协议 Schema 校验器
 *
 * 对信封及载荷的关键字段做运行时校验：
 * - 必填字段缺失或类型错误 → 返回错误描述
 * - 可选字段存在但类型错误 → 记录警告日志
 * - 消息类型 schema 校验 → 校验各类型消息 data 字段
 */
class SmartSchemaValidator {

    /**
     * A ConcurrentHashMap so registerSchema and getSchema may run on different threads;
     * registering the same kind again replaces the earlier schema.
     */
    private val schemasByKind: ConcurrentHashMap<String, Map<String, SchemaFieldRule>> = ConcurrentHashMap()

    /**
     * Traces only a result's optional warnings, because validate returns the required errors to
     * its caller instead.
     */
    private fun logErrors(result: SchemaValidationResult) {
        if (PatchProxy.proxyVoid1Para(result, this, SmartSchemaValidator::class.java, 68300)) {
            return
        }
        for (warning in result.optionalWarnings) {
            FortunaLogger.trace(TAG, warning)
        }
    }

    /**
     * 校验消息是否合法
     *
     * @param jsonDict 完整消息体
     * @param payload 载荷（dict 格式，由调用方预转换）
     * @param direction 消息方向
     * @param kind 消息类型名（如 "chat.text"），用于校验 data 字段；可传 null
     * @return null = 通过；非 null = 被拒绝的错误描述
     */
    fun validate(
        jsonDict: Map<String, Any?>,
        payload: Map<String, Any?>?,
        direction: String,
        kind: String?
    ): String? {
        // When PatchProxy reports the call as supported, its result replaces the whole method
        // body; every method in this class opens with the same early-return check.
        val patchResult = PatchProxy.proxy4Para(jsonDict, payload, direction, kind, this, SmartSchemaValidator::class.java, 68297)
        if (patchResult.isSupported) {
            return patchResult.result as String?
        }

        val definitions = SmartSchemaDefinitions

        // Step 1: 信封校验
        val envelopeResult = validateFields(jsonDict, definitions.envelopeRules, "envelope")
        // A failing envelope short-circuits, so payload and kind checks never run and the
        // envelope's warnings are not traced.
        if (envelopeResult.hasErrors) {
            return envelopeResult.requiredErrors.joinToString("; ")
        }
        logErrors(envelopeResult)

        // Step 2: 载荷/data 校验
        if (payload != null) {
            val payloadRules = definitions.rulesFor(direction)
            val payloadResult = validateFields(payload, payloadRules, "payload")
            if (payloadResult.hasErrors) {
                return payloadResult.requiredErrors.joinToString("; ")
            }
            logErrors(payloadResult)
        }

        // Step 3: 可选的消息类型 schema 校验
        if (kind != null) {
            val schemaFields = getSchema(kind)
            // An unregistered kind passes without any data check.
            if (schemaFields != null) {
                // With no payload or no map under "data", an empty map is checked, so each
                // required field of the kind's schema is reported missing; e.g. kind "chat.text"
                // with a required "text" rule yields "[chat.text] missing required field 'text'".
                val data = payload?.get("data") as? Map<String, Any?> ?: emptyMap()
                val dataResult = validateFields(data, schemaFields, kind)
                if (dataResult.hasErrors) {
                    return dataResult.requiredErrors.joinToString("; ")
                }
                logErrors(dataResult)
            }
        }

        return null // 通过
    }

    /**
     * 获取特定消息类型的 schema
     * @param kind 类型名，如 "chat.text"
     * @return Schema 字段规则；未定义则返回 null
     */
    fun getSchema(kind: String): Map<String, SchemaFieldRule>? {
        val patchResult = PatchProxy.proxy1Para(kind, this, SmartSchemaValidator::class.java, 68296)
        if (patchResult.isSupported) {
            return patchResult.result as Map<String, SchemaFieldRule>?
        }
        return schemasByKind[kind]
    }

    /**
     * 注册外部类型的 schema（业务方可扩展）
     * @param schema 字段规则
     * @param kind 类型名
     */
    fun registerSchema(schema: Map<String, SchemaFieldRule>, kind: String) {
        if (PatchProxy.proxyVoid2Para(schema, kind, this, SmartSchemaValidator::class.java, 68295)) {
            return
        }
        schemasByKind[kind] = schema
    }

    companion object {
        private const val TAG = "SchemaValidator"

        /**
         * 校验一组字段规则
         */
        private fun validateFields(
            dict: Map<String, Any?>,
            schema: Map<String, SchemaFieldRule>,
            label: String
        ): SchemaValidationResult {
            val patchResult = PatchProxy.proxy3Para(dict, schema, label, this, SmartSchemaValidator.Companion::class.java, 68258)
            if (patchResult.isSupported) {
                return patchResult.result as SchemaValidationResult
            }

            val requiredErrors = mutableListOf<String>()
            val optionalWarnings = mutableListOf<String>()

            // Rules are walked in the schema map's iteration order, which sets the order of
            // messages in the joined string; each field is checked for missing, then type, then
            // allowed values, stopping at its first failure.
            for ((key, rule) in schema) {
                val value = dict[key]

                // 字段缺失
                if (value == null) {
                    if (rule.required) {
                        requiredErrors.add("[$label] missing required field '$key'")
                    }
                    continue
                }

                // 类型校验
                val typeError = checkType(value, rule.fieldType, key, label)
                if (typeError != null) {
                    if (rule.required) {
                        requiredErrors.add(typeError)
                    } else {
                        optionalWarnings.add(typeError)
                    }
                    continue
                }

                // 枚举值校验（仅对字符串类型）
                if (rule.allowedValues != null && rule.allowedValues.isNotEmpty() && value is String) {
                    if (!rule.allowedValues.contains(value)) {
                        val msg = "[$label] field '$key' value '$value' not in allowed values ${rule.allowedValues}"
                        if (rule.required) {
                            requiredErrors.add(msg)
                        } else {
                            optionalWarnings.add(msg)
                        }
                    }
                }
            }

            return SchemaValidationResult(requiredErrors, optionalWarnings)
        }

        /**
         * 校验单个字段的类型
         * @return null = 通过；非 null = 错误描述
         */
        private fun checkType(value: Any, expected: SchemaFieldType, key: String, label: String): String? {
            val patchResult = PatchProxy.proxy4Para(value, expected, key, label, this, SmartSchemaValidator.Companion::class.java, 68261)
            if (patchResult.isSupported) {
                return patchResult.result as String?
            }

            // Any Number subtype such as Int, Long or Double satisfies NUMBER, and only a List
            // satisfies ARRAY. Example: expected NUMBER with value "5" returns "[payload] field
            // 'seq' expected number, got String".
            val valid = when (expected) {
                SchemaFieldType.STRING -> value is String
                SchemaFieldType.NUMBER -> value is Number
                SchemaFieldType.BOOLEAN -> value is Boolean
                SchemaFieldType.DICTIONARY -> value is Map<*, *>
                SchemaFieldType.ARRAY -> value is List<*>
                SchemaFieldType.ANY -> true
            }
            return if (valid) null
            else "[$label] field '$key' expected ${expected.name.lowercase()}, got ${value::class.java.simpleName}"
        }
    }
}
