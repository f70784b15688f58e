/*
 * Four constants, SELF, DIRECT, ALL and LEAF, with no fields or methods.
 */
package com.lorvodex.tools.lancet.base;

public enum Scope {

    SELF, DIRECT, ALL, LEAF;
}
