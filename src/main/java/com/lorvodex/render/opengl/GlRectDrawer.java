package com.lorvodex.render.opengl;

/**
 * Draws textures onto a rectangle.
 */
public final class GlRectDrawer {
}
