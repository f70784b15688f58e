/*
 * Defines integer codes for video frame rate and profile, and for audio bitrate, sample rate,
 * channel count and sample format, grouped into nested classes of constants. Every nested class
 * except AudioSampleFormat has a static isValid. It returns the PatchProxy result when that
 * reports isSupported, and otherwise checks the argument against the class's listed constants;
 * none of these checks accepts Undefined (0). XavCompileConfig and XavDef call these checks to
 * validate their settings.
 */
package com.lorvodex.library.videoedit.define;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 音视频格式定义
 */
public class XavAVDef {

    /**
     * The top-level Undefined matches the Undefined constant, also 0, that every nested class
     * declares.
     */
    public static final int Undefined = 0;

    /**
     * 视频帧率
     */
    public static class VideoFPS {
        public static final int Undefined = 0;
        public static final int FPS_1 = 1;
        public static final int FPS_2 = 2;
        public static final int FPS_5 = 5;
        public static final int FPS_10 = 10;
        public static final int FPS_15 = 15;
        public static final int FPS_24 = 24;
        public static final int FPS_25 = 25;
        public static final int FPS_30 = 30;

        public static boolean isValid(int fps) {
            // The proxy gets null in place of an instance because isValid is static.
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(fps), null, VideoFPS.class, 58935);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }

            // Only exact matches pass, since no range is tested: 30 is valid, but 60 or 29 is not.
            return (fps == FPS_1 || fps == FPS_2 || fps == FPS_5 || fps == FPS_10 ||
                    fps == FPS_15 || fps == FPS_24 || fps == FPS_25 ||
                    fps == FPS_30);
        }
    }


    public static class VideoProfile {
        public static final int Undefined = 0;
        public static final int BaselineProfile = 1;    // 基础画质
        public static final int MainProfile = 2;        // 主要画质
        public static final int HighProfile = 3;        // 高画质

        public static boolean isValid(int profile) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(profile), null, VideoProfile.class, 58946);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }

            return (profile == BaselineProfile || profile == MainProfile || profile == HighProfile);
        }
    }

    /**
     * 音频码率
     */
    public static class AudioBitrate {
        public static final int Undefined = 0;
        /**
         * Bitrates are in bits per second, so BR_128KBPS is 128 × 1000 = 128000.
         */
        public static final int BR_16KBPS = 16000;
        public static final int BR_32KBPS = 32000;
        public static final int BR_64KBPS = 64000;
        public static final int BR_96KBPS = 96000;
        public static final int BR_128KBPS = 128000;
        public static final int BR_192KBPS = 192000;

        public static boolean isValid(int bitrate) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(bitrate), null, AudioBitrate.class, 58908);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }

            // Accepts exactly the six listed rates; 0 and any value in between, such as 100000,
            // are rejected.
            return (bitrate == BR_16KBPS || bitrate == BR_32KBPS || bitrate == BR_64KBPS || bitrate == BR_96KBPS ||
                    bitrate == BR_128KBPS || bitrate == BR_192KBPS);
        }

    }


    /**
     * 音频采样率
     */
    public static class AudioSampleRate {

        public static final int Undefined = 0;

        public static final int SR_16000HZ = 16000;
        public static final int SR_22050HZ = 22050;
        public static final int SR_44100HZ = 44100;
        public static final int SR_48000HZ = 48000;

        //仅此四种需要支持

        public static boolean isValid(int sampleRate) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(sampleRate), null, AudioSampleRate.class, 58931);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }

            // The comparison is exact, so 32000 is rejected even though it lies between accepted
            // rates.
            return (sampleRate == SR_16000HZ || sampleRate == SR_22050HZ ||
                    sampleRate == SR_44100HZ || sampleRate == SR_48000HZ);
        }
    }

    /**
     * 音频采样通道数
     */
    public static class AudioChannelCount {

        public static final int Undefined = 0;
        public static final int Mono = 1;
        public static final int Stereo = 2;

        public static boolean isValid(int channelCount) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(channelCount), null, AudioChannelCount.class, 58914);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }

            // Accepts only 1 and 2; any count above stereo is rejected.
            return (channelCount == Mono || channelCount == Stereo);
        }
    }


    /**
     * 音频采样格式
     */
    public static class AudioSampleFormat {

        public static final int Undefined = 0;

        /**
         * There is no isValid for sample formats. The packed forms run from 0 to 4, and each
         * planar form is its packed counterpart plus 5, for example S16 is 1 and S16P is 6.
         */
        public static final int U8 = 0;     ///< unsigned 8 bits
        public static final int S16 = 1;    ///< signed 16 bits
        public static final int S32 = 2;    ///< signed 32 bits
        public static final int FLT = 3;    ///< float
        public static final int DBL = 4;    ///< double

        public static final int U8P = 5;     ///< unsigned 8 bits, planar
        public static final int S16P = 6;    ///< signed 16 bits, planar
        public static final int S32P = 7;    ///< signed 32 bits, planar
        public static final int FLTP = 8;    ///< float, planar
        public static final int DBLP = 9;    ///< double, planar

    }
}
