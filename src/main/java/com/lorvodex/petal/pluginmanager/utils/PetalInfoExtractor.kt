/*
 * Declares an empty singleton object that has no members at all.
 */
package com.lorvodex.petal.pluginmanager.utils

object PetalInfoExtractor
