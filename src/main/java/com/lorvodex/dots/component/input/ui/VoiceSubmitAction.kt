/*
 * Exposes the controller's undispatched submit as a no-argument callback for voice input.
 */
package com.lorvodex.dots.component.input.ui

internal fun voiceSubmitAction(controller: DefaultInputBarController): () -> Unit =
    controller::submitUndispatched
