/*
 * An Exception subclass whose only state is the message passed as s.
 */
package com.lorvodex.prefetch.entity

class XyPrefetchException(s:String) : Exception(s)
