package com.lorvodex.utils.async.continues

/**
 * What a repeating task does when its previous run has not finished.
 */
sealed class RepeatPolicy
