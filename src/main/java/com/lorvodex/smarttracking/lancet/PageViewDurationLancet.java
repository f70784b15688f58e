/*
 * Empty class with no members; it only declares the type.
 */
package com.lorvodex.smarttracking.lancet;

public class PageViewDurationLancet {
}
