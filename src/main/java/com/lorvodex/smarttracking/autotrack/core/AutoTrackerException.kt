/*
 * Unchecked exception carrying diagnostic messages, such as those logged for invalid pointIds.
 */
package com.lorvodex.smarttracking.autotrack.core

class AutoTrackerException(message: String?) : RuntimeException(message)
