/*
 * Validation findings, split into required-field errors and optional-field warnings.
 */
package com.lorvodex.fortuna.smart.validation

data class SchemaValidationResult(
    val requiredErrors: List<String>,
    val optionalWarnings: List<String>,
) {
    /**
     * Warnings alone never make this true.
     */
    val hasErrors: Boolean
        get() = requiredErrors.isNotEmpty()
}
