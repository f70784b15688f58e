/*
 * Connects an InputBar's state to the editor and renderer, and keeps the bar's surface in step
 * with the soft keyboard. Two flows are collected in the host's coroutine scope from construction.
 * Each state snapshot is pushed into the editor, rendered, and its surface applied. IME visibility
 * changes are turned back into SetSurface commands on the bar. The last applied surface is kept
 * locally, so focus and keyboard calls run only when it changes. close cancels both collections
 * and turns later callbacks into no-ops.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.InputBar
import com.lorvodex.dots.input.api.InputBarSnapshot
import com.lorvodex.dots.input.api.InputCommand
import com.lorvodex.dots.input.api.InputSurface
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class InputBarPresentation(
    private val inputBar: InputBar,
    private val editor: EditorPort,
    private val renderer: InputBarRenderer,
    private val host: InputBarHost
) : InputBarBindingHandle {
    private var closed = false

    // Initialized before the subscriptions, which may deliver a snapshot right away
    private var surface: InputSurface = InputSurface.Idle

    private val stateJob = inputBar.state
        .onEach(::renderSnapshot)
        .launchIn(host.coroutineScope)
    private val imeJob = host.visibilityFlow
        .onEach(::synchronizeImeVisibility)
        .launchIn(host.coroutineScope)

    override fun close() {
        if (closed) return
        closed = true
        stateJob.cancel()
        imeJob.cancel()
    }

    fun renderSnapshot(snapshot: InputBarSnapshot) {
        if (closed) return
        editor.applySnapshot(snapshot.draft)
        renderer.render(InputBarViewState.fromSnapshot(snapshot))
        applySurface(snapshot.surface)
    }

    fun synchronizeImeVisibility(visible: Boolean) {
        if (closed) return
        val currentSurface = inputBar.state.value.surface
        when {
            // The IME only drives moves between Idle and Keyboard; any other current surface is
            // left unchanged when the keyboard opens or closes.
            visible && currentSurface is InputSurface.Idle ->
                inputBar.applyCommand(InputCommand.SetSurface(InputSurface.Keyboard))
            !visible && currentSurface is InputSurface.Keyboard ->
                inputBar.applyCommand(InputCommand.SetSurface(InputSurface.Idle))
        }
    }

    private fun applySurface(newSurface: InputSurface) {
        if (newSurface == surface) return
        val previous = surface
        surface = newSurface
        // Entering Keyboard focuses the editor and shows the keyboard. Leaving Keyboard clears the
        // editor and hides the keyboard. A move between two non-keyboard surfaces only hides a
        // keyboard that is still open.
        when {
            newSurface is InputSurface.Keyboard -> {
                editor.requestFocus()
                if (!host.keyboardController.isVisible) {
                    host.keyboardController.show()
                }
            }
            previous is InputSurface.Keyboard -> {
                editor.clear()
                if (host.keyboardController.isVisible) {
                    host.keyboardController.hide()
                }
            }
            host.keyboardController.isVisible -> {
                host.keyboardController.hide()
            }
        }
    }
}
