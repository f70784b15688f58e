package com.lorvodex.utils.async.continues

/**
 * What a repeating task does after an exception: stop, or go on.
 */
sealed class ExpPolicy
