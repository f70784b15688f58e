/*
 * A single-method check of a draft, so a Kotlin lambda can implement it.
 */
package com.lorvodex.dots.input.api

fun interface InputValidator {
    fun validate(draft: DraftSnapshot): CommandResult
}
