/*
 * Abstracts editor actions: taking focus, loading a draft snapshot, clearing.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.DraftSnapshot

internal interface EditorPort {
    fun requestFocus(): Boolean
    fun applySnapshot(snapshot: DraftSnapshot)
    fun clear()
}
