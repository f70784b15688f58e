/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.lorvodex.petal.pluginmanager.log

object XhsPluginLogHelper
