/*
 * Internal class with no members or behavior.
 */
package com.lorvodex.smarttracking.autotrack.core

internal class SpanInfo()
