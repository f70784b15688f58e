/*
 * FloatAnimation subclass that declares no members of its own.
 */
package com.lorvodex.widgets.floatlayer.anim;

public class UpDownLoopLimitAnimation extends FloatAnimation {
}
