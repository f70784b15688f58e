package android.lorvodex.com.spi.render

/**
 * A holder of GL textures that the render side hands texture work to (RgbaTextureContainer); its callers name
 * no member.
 */
interface TextureOperationDelegate
