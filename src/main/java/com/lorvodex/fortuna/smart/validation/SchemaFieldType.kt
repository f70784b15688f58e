/*
 * Value categories that a schema field's value is expected to match.
 */
package com.lorvodex.fortuna.smart.validation

enum class SchemaFieldType {
    STRING,
    DICTIONARY,
    ARRAY,
    NUMBER,
    BOOLEAN,
    ANY,
}
