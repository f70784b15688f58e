/*
 * Declares a single no-argument callback that implementers supply; callers decide when it runs.
 */
package com.lorvodex.xhstheme.skin.base;

public interface ISkinUpdate {
    void onThemeUpdate();
}
