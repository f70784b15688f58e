/*
 * Sealed set of three singleton button states: expand, sending and shrink.
 */
package com.qualenex.diandian.model

sealed class ButtonState {
    object EXPAND : ButtonState()
    object SENDING : ButtonState()
    object SHRINK : ButtonState()
}
