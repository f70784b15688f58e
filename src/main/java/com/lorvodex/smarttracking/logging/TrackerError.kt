/*
 * Declares an exception type that carries only an optional message.
 */
package com.lorvodex.smarttracking.logging

class TrackerError(message: String?) : Exception(message)
