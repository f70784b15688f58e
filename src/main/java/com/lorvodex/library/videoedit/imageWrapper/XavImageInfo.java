/*
 * Holds one image's metadata as filled by XavImageInfoUtils or its native cache. Its two enums
 * translate platform color space ids and type names into the library's own values.
 */
package com.lorvodex.library.videoedit.imageWrapper;

import com.lorvodex.library.videoedit.imageWrapper.XavImageParsConfig.EImageColorSpace;

public class XavImageInfo {
    public String filePath;
    public int originWidth;
    public int originHeight;
    public int originAngle;
    public FileType fileType;
    public long fileSize = 0;
    public EImageColorSpace colorSpace;

    /**
     * Constants are looked up by position from the platform color space id, so their order is part
     * of the mapping and follows android.graphics.ColorSpace.Named. Reordering or inserting
     * entries changes results.
     */
    public static enum ColorSpaceId {
        SRGB,
        LINEAR_SRGB,
        EXTENDED_SRGB,
        LINEAR_EXTENDED_SRGB,
        BT709,
        BT2020,
        DCI_P3,
        DISPLAY_P3,
        NTSC_1953,
        SMPTE_C,
        ADOBE_RGB,
        PRO_PHOTO_RGB,
        ACES,
        ACESCG,
        CIE_XYZ,
        CIE_LAB;

        public EImageColorSpace getColorSpace() {
            // Only BT2020 and the two P3 spaces get their own value. Every other constant falls
            // through to IMAGE_SRGB, including the linear and extended sRGB variants and wide
            // gamuts such as ADOBE_RGB.
            switch (this) {
                case SRGB:
                case LINEAR_SRGB:
                case EXTENDED_SRGB:
                case LINEAR_EXTENDED_SRGB:
                case BT709:
                default:
                    return EImageColorSpace.IMAGE_SRGB;
                case BT2020:
                    return EImageColorSpace.IMAGE_BT2020;
                case DCI_P3:
                case DISPLAY_P3:
                    return EImageColorSpace.IMAGE_DISPLAYP3;
            }
        }
    }

    public static enum FileType {
        JPEG,
        PNG,
        WEBP,
        BMP,
        GIF,
        HEIC,
        HEIF,
        TIFF,
        UNKNOWN;

        public static FileType getFileType(String typeName) {
            // Matching is exact and case-sensitive. Null and any unlisted name, such as "png" or
            // "GIF", give WEBP.
            if (typeName == null) {
                return WEBP;
            }
            if (typeName.equals("WEBP")) {
                return WEBP;
            }
            if (typeName.equals("JPEG")) {
                return JPEG;
            }
            if (typeName.equals("PNG")) {
                return PNG;
            }
            if (typeName.equals("HEIC")) {
                return HEIC;
            }
            if (typeName.equals("HEIF")) {
                return HEIF;
            }
            return WEBP;
        }
    }
}
