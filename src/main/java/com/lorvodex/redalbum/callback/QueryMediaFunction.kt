/*
 * Two media query modes: everything at once, or page by page.
 */
package com.lorvodex.redalbum.callback

enum class QueryMediaFunction {
    QUERY_ALL,
    QUERY_BY_PAGE
}
