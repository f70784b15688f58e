package com.dalvario;

import androidx.annotation.Keep;

/**
 * The engine's request for an SDF text atlas: the lines, their fonts, power-of-two sizing and the
 * padding (offset[0] horizontal, offset[1] vertical). version 0 keeps SDFImage's own version.
 */
@Keep
public class SDFImageOptions {
    public int version;
    public PDSDFString[] lines;
    public PDFontBase[] fonts;
    public boolean pot;
    public int[] offset;
}
