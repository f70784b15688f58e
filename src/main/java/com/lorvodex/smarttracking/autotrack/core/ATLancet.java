/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvodex.smarttracking.autotrack.core;

public class ATLancet {

}
