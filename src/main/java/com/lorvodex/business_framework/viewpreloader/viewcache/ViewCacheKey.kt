/*
 * A sealed base for view cache keys, limiting key kinds to this module and package.
 */
package com.lorvodex.business_framework.viewpreloader.viewcache

sealed class ViewCacheKey
