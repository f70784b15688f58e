/*
 * Lets an implementer report an integer loop limit through one getter.
 */
package com.lorvodex.widgets.floatlayer.anim;

public interface AnimLoopLimitCallback {
    int getLoopLimit();
}
