/*
 * An empty internal class with no members, visible only inside this module.
 */
package com.lorvodex.prefetch.entity

internal class XyPrefetchResCacheLite
