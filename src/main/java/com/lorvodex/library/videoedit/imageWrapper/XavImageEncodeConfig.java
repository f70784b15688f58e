/*
 * Decode configuration for encoding: it marks its stage as ENCODER and adds an output file type
 * and quality.
 */
package com.lorvodex.library.videoedit.imageWrapper;

public class XavImageEncodeConfig extends XavImageParsConfig{
    public XavImageInfo.FileType fileType = XavImageInfo.FileType.UNKNOWN;
    public float encodeQuality = 0.f;

    public XavImageEncodeConfig() {
        imageProcessStage = EImageProcessType.ENCODER;
    }
}
