/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvodex.scalpel.cpu.core;

public class ProcConst {
}
