/*
 * Declares an empty singleton object that has no members.
 */
package com.elvatix.diskcache.utils

object ProcessUtils
