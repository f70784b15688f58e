/*
 * FloatAnimation subclass holding an 18 dp offset in pixels and a duration of 400.
 */
package com.lorvodex.widgets.floatlayer.anim;

import com.lorvodex.utils.ext.ResourceExtensionKt;

public class UpDownLoopAnimation extends FloatAnimation {
    public final int offset = ResourceExtensionKt.getDpToPxInt(18);
    public final int duration = 400;
}
