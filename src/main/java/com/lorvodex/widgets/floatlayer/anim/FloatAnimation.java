package com.lorvodex.widgets.floatlayer.anim;

/**
 * Base type of the float layer's animations.
 */
public class FloatAnimation {
}
