/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.lorvodex.tiny.internal;

public class EmptyPlaceholder {
}
