/*
 * One-method interface deciding whether a query URI matches a configured one.
 */
package com.lorvodex.rs.pluginsupport;

public interface UriMatcher {
    boolean isMatchUri(String queryUri, String configUri);
}
