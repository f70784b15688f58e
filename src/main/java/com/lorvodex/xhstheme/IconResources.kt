/*
 * An empty singleton object that declares no members or state.
 */
package com.lorvodex.xhstheme

object IconResources
