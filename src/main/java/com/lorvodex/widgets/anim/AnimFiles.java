/*
 * Declares an empty class with no fields, methods or state.
 */
package com.lorvodex.widgets.anim;

public class AnimFiles {}
