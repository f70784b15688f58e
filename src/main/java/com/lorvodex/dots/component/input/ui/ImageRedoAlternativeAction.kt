/*
 * Same redo delegation as the primary redo action; null without an image feature.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.CommandResult

private suspend fun DefaultInputBarController.imageRedoAlternativeAction(): CommandResult? {
    return features.image?.redo()
}
