/*
 * Delegates redo to the image feature, or returns null without one.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.CommandResult

private suspend fun DefaultInputBarController.imageRedoAction(): CommandResult? {
    return features.image?.redo()
}
