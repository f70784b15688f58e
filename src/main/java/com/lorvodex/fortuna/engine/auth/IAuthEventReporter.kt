/*
 * Receives auth events, such as denials and consent outcomes, from the evaluator.
 */
package com.lorvodex.fortuna.engine.auth

import com.lorvodex.fortuna.engine.auth.model.AuthEvent

interface IAuthEventReporter {
    fun report(event: AuthEvent)
}
