/*
 * Unchecked Android runtime exception that carries only a message.
 */
package com.lorvodex.abtest.util

import android.util.AndroidRuntimeException

class ABInvokeWithoutInitial(msg: String) : AndroidRuntimeException(msg)
