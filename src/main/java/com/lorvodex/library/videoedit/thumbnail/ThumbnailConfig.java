/*
 * Plain data holder for a continuous thumbnail request: a source file, how closely frames must
 * match the requested timestamps, scaling, the timestamp list and the output size, with nested
 * groups of int constants for status codes and option values.
 * XavThumbnialGetter.getThumbnailContinuousFromConfig hands the whole object to native code after
 * checking only that filePath is non-null.
 */
package com.lorvodex.library.videoedit.thumbnail;

import java.util.ArrayList;

public class ThumbnailConfig {

    /**
     * Status codes are plain ints, and success is 1, not 0, so results must be compared with
     * kNoError rather than tested against zero.
     */
    public static class ThumbnailError {
        public static final int kUnKnown       = -1;
        public static final int kNoError       = 1;
        public static final int kRelease       = 2;
        public static final int kFileNotExist  = 3;
        public static final int kFileInfoFailed = 4;
        public static final int kExtractFrameFailed = 5;
        public static final int kConvertFrameFailed = 6;
        public static final int kDownloadFrameFailed = 7;
        public static final int kProcessFrameFailed = 8;
        public static final int kFrameToBitmapFailed = 9;
        public static final int kFrameToUIImageFailed = 10;
        public static final int kStop = 11;
    }

    public static class TimeAccurateType {
        public static final int DEFAULT = 0;
        public static final int NEAREST_KEY_FRAME = 1;
        public static final int FORCE_ACCURATE_FRAME = 2;
    }

    public static class SideType {
        public static final int DEFAULT = 0;
        public static final int MAX_SIDE  = 1;
        public static final int MIN_SIDE = 2;
    }

    public String filePath;                                          // 文件路径
    /**
     * This is a plain int, so a value outside TimeAccurateType is accepted without any check.
     */
    public int timeAccurateType = TimeAccurateType.DEFAULT;          // 精确类型
    public int toleranceMs = 0;                                      // 容差时间
    public int sideType = SideType.DEFAULT;                          // 边类型
    public int scaleSize = 0;                                        // 缩放尺寸
    public ArrayList<Long> timestamps;                               // 时间戳
    public int width = -1;                                           // 宽度
    public int height = -1;                                          // 高度

    public ThumbnailConfig() {
    }
}
