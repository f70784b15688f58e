/*
 * Contract for drawing input bar view states, plus a dispose hook.
 */
package com.lorvodex.dots.component.input.ui

interface InputBarRenderer {
    fun render(state: InputBarViewState)
    fun dispose()
}
