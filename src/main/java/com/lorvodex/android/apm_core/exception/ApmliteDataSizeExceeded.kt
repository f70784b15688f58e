/*
 * Unchecked Android runtime exception that only passes its message upward.
 */
package com.lorvodex.android.apm_core.exception

import android.util.AndroidRuntimeException

class ApmliteDataSizeExceeded(msg: String) : AndroidRuntimeException(msg)
