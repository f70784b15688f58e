/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.lorvodex.redmap.dynamic.report

object AmapLoaderReport
