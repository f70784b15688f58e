package com.lorvodex.xhstheme.skin.base;

/**
 * Told of the skin library's set-up; every callback is optional.
 */
public interface ISkinInitListener {
}
