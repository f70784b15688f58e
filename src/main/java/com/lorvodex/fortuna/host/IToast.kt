/*
 * Toast contract whose callers may omit position (MIDDLE) and duration (2.0).
 */
package com.lorvodex.fortuna.host

/**
 * Toast prompt interface
 */
interface IToast {
    fun showToast(message: String, position: ToastPosition = ToastPosition.MIDDLE, duration: Double = 2.0)
}
