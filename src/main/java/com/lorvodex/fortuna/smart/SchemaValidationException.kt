package com.lorvodex.fortuna.smart

/** decoder 输出的 SmartPayload.data 不符合 [IFortunaPayloadDecoder.dataSchema] 声明的业务 schema。 */
class SchemaValidationException(message: String) : RuntimeException(message)
