/*
 * Groups the engine's integer constants into nested classes. These cover engine states; bit masks
 * for the engine, player, export and capture; and single-choice codes for aspect ratio, album
 * performance mode, camera, resolution, flash and capture mode. The masks can be combined with
 * bitwise OR and tested with AND, while each code class holds one value at a time.
 * VideoAspectRatio and the deprecated AudioConfiguration add isValid checks that return the
 * PatchProxy result when it reports isSupported.
 */
package com.lorvodex.library.videoedit.define;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * XavEngine运行常量
 */
public class XavDef {
    /**
     * States are sequential codes, not bits, so only one state can be held at a time.
     */
    public static class EngineState {
        public static final int Init = 0;       // 初始化后状态
        public static final int Prepared = 1;   // 准备好状态
        public static final int Stopped = 2;    // 停止状态
        public static final int Playback = 3;   // 播放状态
        public static final int Seeking = 4;    // 正在seek状态
        public static final int Compile = 5;    // 正在导出状态
        public static final int Preparing = 6;    // 正在准备
    }


    public static class EngineFlag {
        public static final int SUPPORT_4K_EDIT = 0x01;         // 4K编辑
        public static final int NO_HARDWARE_VIDEO_READER = 0x02;    // 不使用硬件视频读取
        public static final int IMAGE_EDIT = 0x04;  /* 是否是图片编辑 */
        public static final int XAV_PLAYER = 0x10;  /* 仅播放器,不包含编辑 */
        // 播放器并解码到Surface
        public static final int XAV_PLAYER_DECODE_TO_SURFACE = 0x30;

    }

    public static class PlayerFlag {
        public static final int PrepareSkipRender = 0x100;         // prepare跳过render渲染
    }

    /**
     * 视频比例
     */
    public static class VideoAspectRatio {
        public static final int AR_FIT = 0; /*自适应*/
        public static final int AR_1x1 = 1;
        public static final int AR_4x3 = 2;
        public static final int AR_3x4 = 3;
        public static final int AR_16x9 = 4;
        public static final int AR_9x16 = 5;

        public static boolean isValid(int ratio) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(ratio), null, VideoAspectRatio.class, 59099);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }

            // AR_FIT is 0 and is accepted, so the valid range is exactly 0 to 5. Unlike in the
            // XavAVDef checks, 0 here is a real choice, not Undefined.
            return (ratio == AR_FIT || ratio == AR_1x1 || ratio == AR_4x3 || ratio == AR_3x4 ||
                    ratio == AR_16x9 || ratio == AR_9x16);
        }
    }

    /**
     * 相册制作时采用的渲染流水模式
     */
    public static class SmartAlbumPerformanceMode {
        /**
         * The values are declared out of numeric order: High is 0, Middle is 1 and Low is 2.
         */
        public static final int High = 0;
        public static final int Low = 2;
        public static final int Middle = 1;
    }

    @Deprecated
    public static class AudioConfiguration {
        /*
         *  1: mono
         *  2: stereo
         */
        public int channelCount = 2;
        public int sampleRate = 44100;
        public int bitrate = 128000;

        public boolean isValid() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, AudioConfiguration.class, 59044);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }

            // The defaults above pass: 44100 is an accepted sample rate, 2 a valid channel count
            // and 128000 a listed bitrate. All three checks must succeed.
            return XavAVDef.AudioSampleRate.isValid(sampleRate) &&
                    XavAVDef.AudioChannelCount.isValid(channelCount) &&
                    XavAVDef.AudioBitrate.isValid(bitrate);
        }
    }

    public static class CompileFlags {
        /**
         * Bits can be combined, for example DISABLE_HARDWARE_ENCODER | FULL_I_FRAME gives 0x11.
         * Declaration order does not follow bit order, since 0x2000 is declared after 0x8000, and
         * no constant here uses 0x4000.
         */
        public static final int DISABLE_HARDWARE_ENCODER = 0x01;    // 禁用硬件编码
        public static final int USED_LOWER_BITRATE = 0x02;          // 低码率
        public static final int ONLY_OUTPUT_AUDIO = 0x04;           // 导出音频
        public static final int FORCE_KEEP_RESOLUTION = 0x08;       // 强制保持分辨率
        public static final int FULL_I_FRAME = 0x10;                // 全I帧
        public static final int DISABLE_HARDWARE_DECODER = 0x20;        // 禁用硬件解码
        public static final int DISABLE_REMUXING = 0x40;                // 禁用无损导出
        public static final int COMPILE_OPERATION_EXPORT = 0x100;     // 导出
        public static final int COMPILE_OPERATION_TRANSCODE = 0x200;     // 转码
        public static final int COMPILE_VIDEO_QUALITY_HIGH = 0x400;     // 视频编码质量:高
        public static final int COMPILE_VIDEO_QUALITY_MEDIUM = 0x800;     // 视频编码质量:中
        public static final int USED_WATERMARK = 0x1000;     // 支持水印功能
        public static final int COMPILE_NORMAL_HIGH_PUBLISH = 0x8000;     //正常高清上传
        public static final int COMPILE_OPERATION_AITAB_TRANSCODE = 0x2000;    //AI生成视频转码
    }

    public static class CaptureFlags {
        /**
         * RECORD_ORIGINAL is 0, meaning no flag is set, so it can only be compared for equality,
         * not tested with AND.
         */
        public static final int RECORD_ORIGINAL = 0x00000000;
        public static final int RECORD_ATTACH_FILTER = 0x00000001;  // 录制过程中挂滤镜
        public static final int FRONT_CAMERA_NO_MIRROR = 0x00000002;    // 前置摄像头取消镜像
        public static final int TAKE_PICTURE_SAVE_FILE = 0x00000010;    // 自动保存本地文件
        public static final int INSENSITIVE_DEVICE_ORIENTATION = 0x00000020;    // 不感应设备方向
    }

    public static class CameraPosition {
        public static final int Back = 0;   // 后置摄像头
        public static final int Front = 1;  // 前置摄像头
    }

    public static class CaptureResolution {
        /**
         * Resolution codes grow as the resolution falls: 0 is the largest, 1080P, and 3 the
         * smallest, 480P.
         */
        public static final int V_1080P = 0;    // 1920*1080
        public static final int V_720P = 1;     // 1280*720
        public static final int V_540P = 2;     // 960*540
        public static final int V_480P = 3;     // 640*480
    }

    /**
     * 拍摄闪光灯模式
     */
    public static class CaptureFlashMode {
        public static final int OFF = 0;  // 关闭闪光灯
        public static final int ON = 1;   // 打开闪光灯
        public static final int AUTO = 2; // 自动闪光灯
    }

    public static class CaptureMode {
        public static final int VIDEO = 0;  // 视频录制
        public static final int PICTURE = 1;    // 图片拍摄
    }
}
