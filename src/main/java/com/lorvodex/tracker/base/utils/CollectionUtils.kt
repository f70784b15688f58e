/*
 * Declares CollectionUtils as an empty singleton object with no state.
 */
package com.lorvodex.tracker.base.utils

object CollectionUtils
