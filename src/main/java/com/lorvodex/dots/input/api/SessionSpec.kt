/*
 * Identifies a session by id and carries a draft that may be null.
 */
package com.lorvodex.dots.input.api

data class SessionSpec(
    val id: String,
    val draft: DraftSnapshot?
)
