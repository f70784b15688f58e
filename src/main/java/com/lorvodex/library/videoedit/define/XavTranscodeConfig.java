package com.lorvodex.library.videoedit.define;

/**
 * Parameters of RERunTime.needCompress; the native check sets compressReason when a file needs compressing.
 */
public class XavTranscodeConfig {
    /**
     * Indexed by the native check's result: 0 is no reason, a positive value names the reason.
     */
    public enum XavCompressReason {
        NONE, RESOLUTION, BITRATE, FRAME_RATE, CODEC
    }

    public XavCompressReason compressReason;
}
