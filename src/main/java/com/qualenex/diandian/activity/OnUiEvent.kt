/*
 * Public entry point that forwards each UI event straight to handleUiEvent, suspending until that
 * call returns.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.model.UiEvent

suspend fun MainActivity2.onUiEvent(event: UiEvent) {
    handleUiEvent(event)
}
