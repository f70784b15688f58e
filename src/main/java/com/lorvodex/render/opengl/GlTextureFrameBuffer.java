package com.lorvodex.render.opengl;

/**
 * Framebuffer with a texture attachment of the given pixel format (GLES20.GL_RGBA, ...).
 */
public final class GlTextureFrameBuffer {
    private final int pixelFormat;

    public GlTextureFrameBuffer(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }
}
