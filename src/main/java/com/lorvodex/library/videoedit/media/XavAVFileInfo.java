package com.lorvodex.library.videoedit.media;

import com.lorvodex.library.videoedit.utils.XavAIGCMetadata;
import com.lorvodex.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Media file properties held in public fields. The private setters turn raw integer indices into
 * the enums below and fill metadataMap.
 */
public class XavAVFileInfo {

    /**
     * cpp EXAV_FILE_TYPE
     */
    public static class FileType {
        /**
         * fileType holds one of these. UNKNOWN is negative, so it never collides with the valid
         * types, which start at 0.
         */
        public static final int AUDIO_VIDEO = 0;//音视频
        public static final int AUDIO = 1;//只有音频
        public static final int IMAGE = 2;//只有图片
        public static final int UNKNOWN = -1;//未知类型
    }

    /**
     * Values are compared against videoCodeId and audioCodeId.
     */
    public static class CodecID {
        public static final int VIDEO_CODEC_ID_H264 = 0x1b;
        public static final int VIDEO_CODEC_ID_H265 = 0xad;
        public static final int AUDIO_CODEC_ID_AAC = 0x15002;
    }

    /**
     * cpp类 EXAVColorRange
     */
    public enum EXmAVColorRange {
        /**
         * Ordinal equals value here, so setColorRange's values()[value] returns the constant whose
         * getValue() matches.
         */
        EXavCOL_RANGE_UNSPECIFIED(0),
        EXavCOL_RANGE_MPEG(1),
        EXavCOL_RANGE_JPEG(2),
        /**
         * Count sentinel, equal to the number of real entries (0..2).
         */
        EXavCOL_RANGE_NB(3);  // Not part of ABI

        private int value;

        EXmAVColorRange(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * cpp类 EXAVColorSpace
     */
    public enum EXmAVColorSpace {
        EXavCOL_SPC_RGB(0),  // order of coefficients is actually GBR, also IEC 61966-2-1 (sRGB)
        EXavCOL_SPC_BT709(1),  // also ITU-R BT1361 / IEC 61966-2-4 xvYCC709 / SMPTE RP177 Annex B
        EXavCOL_SPC_UNSPECIFIED(2),
        EXavCOL_SPC_RESERVED(3),
        EXavCOL_SPC_FCC(4),  // FCC Title 47 Code of Federal Regulations 73.682 (a)(20)
        EXavCOL_SPC_BT470BG(5),  // also ITU-R BT601-6 625 / ITU-R BT1358 625 / ITU-R BT1700 625 PAL & SECAM / IEC 61966-2-4 xvYCC601
        EXavCOL_SPC_SMPTE170M(6),  // also ITU-R BT601-6 525 / ITU-R BT1358 525 / ITU-R BT1700 NTSC
        EXavCOL_SPC_SMPTE240M(7),  // functionally identical to above
        EXavCOL_SPC_YCGCO(8),  // Used by Dirac / VC-2 and H.264 FRext, see ITU-T SG16
        /**
         * Shares value 8 with the constant above. From here on each ordinal is one more than its
         * value, so NB has ordinal 16 and value 15.
         */
        EXavCOL_SPC_YCOCG(8),  // Used by Dirac / VC-2 and H.264 FRext, see ITU-T SG16
        EXavCOL_SPC_BT2020_NCL(9),  // ITU-R BT2020 non-constant luminance system
        EXavCOL_SPC_BT2020_CL(10),  // ITU-R BT2020 constant luminance system
        EXavCOL_SPC_SMPTE2085(11),  // SMPTE 2085, Y'D'zD'x
        EXavCOL_SPC_CHROMA_DERIVED_NCL(12),  // Chromaticity-derived non-constant luminance system
        EXavCOL_SPC_CHROMA_DERIVED_CL(13),  // Chromaticity-derived constant luminance system
        EXavCOL_SPC_ICTCP(14),  // ITU-R BT.2100-0, ICtCp
        /**
         * Count sentinel, not a real color space.
         */
        EXavCOL_SPC_NB(15);     // Not part of ABI

        private int value;

        EXmAVColorSpace(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * cpp类 EXAVColorTransferCharacteristic
     */
    public enum EXmAVColorTransferCharacteristic {
        /**
         * Ordinal equals value for every constant, from 0 to 19.
         */
        EXavCOL_TRC_RESERVED0(0),
        EXavCOL_TRC_BT709(1),  // also ITU-R BT1361
        EXavCOL_TRC_UNSPECIFIED(2),
        EXavCOL_TRC_RESERVED(3),
        EXavCOL_TRC_GAMMA22(4),  // also ITU-R BT470M / ITU-R BT1700 625 PAL & SECAM
        EXavCOL_TRC_GAMMA28(5),  // also ITU-R BT470BG
        EXavCOL_TRC_SMPTE170M(6),  // also ITU-R BT601-6 525 or 625 / ITU-R BT1358 525 or 625 / ITU-R BT1700 NTSC
        EXavCOL_TRC_SMPTE240M(7),
        EXavCOL_TRC_LINEAR(8),  // "Linear transfer characteristics"
        EXavCOL_TRC_LOG(9),  // "Logarithmic transfer characteristic (100:1 range)"
        EXavCOL_TRC_LOG_SQRT(10), // "Logarithmic transfer characteristic (100 * Sqrt(10) : 1 range)"
        EXavCOL_TRC_IEC61966_2_4(11),  // IEC 61966-2-4
        EXavCOL_TRC_BT1361_ECG(12),  // ITU-R BT1361 Extended Colour Gamut
        EXavCOL_TRC_IEC61966_2_1(13),  // IEC 61966-2-1 (sRGB or sYCC)
        EXavCOL_TRC_BT2020_10(14),  // ITU-R BT2020 for 10 bit system
        EXavCOL_TRC_BT2020_12(15),  // ITU-R BT2020 for 12 bit system
        EXavCOL_TRC_SMPTE2084(16),  // SMPTE ST 2084 for 10-, 12-, 14- and 16-bit systems
        EXavCOL_TRC_SMPTE428(17),  // SMPTE ST 428-1
        EXavCOL_TRC_ARIB_STD_B67(18),  // ARIB STD-B67, known as "Hybrid log-gamma"
        /**
         * Count sentinel, equal to the number of real entries (0..18).
         */
        EXavCOL_TRC_NB(19);     // Not part of ABI

        private int value;

        EXmAVColorTransferCharacteristic(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * cpp类 EXAVColorPrimaries
     */
    public enum EXmAVColorPrimaries {
        /**
         * Ordinal equals value for every constant, from 0 to 14.
         */
        EXavCOL_PRI_RESERVED0(0),
        EXavCOL_PRI_BT709(1),
        EXavCOL_PRI_UNSPECIFIED(2),
        EXavCOL_PRI_RESERVED(3),
        EXavCOL_PRI_BT470M(4),

        EXavCOL_PRI_BT470BG(5),  // also ITU-R BT601-6 625 / ITU-R BT1358 625 / ITU-R BT1700 625 PAL & SECAM
        EXavCOL_PRI_SMPTE170M(6),  // also ITU-R BT601-6 525 / ITU-R BT1358 525 / ITU-R BT1700 NTSC
        EXavCOL_PRI_SMPTE240M(7),  // functionally identical to above
        EXavCOL_PRI_FILM(8),
        EXavCOL_PRI_BT2020(9),
        EXavCOL_PRI_SMPTE428(10),  // SMPTE ST 428-1 (CIE 1931 XYZ)
        EXavCOL_PRI_SMPTE431(11),  // SMPTE ST 431-2 (2011 / DCI P3)
        EXavCOL_PRI_SMPTE432(12),  // SMPTE ST 432-1 ( D65 P3)
        EXavCOL_PRI_JEDEC_P22(13),
        /**
         * Count sentinel, equal to the number of real entries (0..13).
         */
        EXavCOL_PRI_NB(14);  // Not part of ABI

        private int value;

        EXmAVColorPrimaries(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * cpp EXMAV_FILE_USAGE_TYPE
     */
    public enum AVFileUsageType {
        //输出素材文件
        OUT_UnKnown(1),
        /**
         * Output kinds use 1..3 and the input kind uses 128, so the two groups never overlap.
         */
        OUT_Material_Import(2),
        OUT_Smart_Album(3),
        //输入素材文件
        IN_Unknown(128);

        private final int value;

        /**
         * Gives value 0; no constant uses this constructor.
         */
        AVFileUsageType() {
            this.value = 0;
        }

        AVFileUsageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // 文件路径
    public String filePath;
    // 视频像素格式字符串
    public String pixFormat;
    // 视频源, App软编...
    public String videoSource;
    // 视频宽度
    public int width;
    // 视频高度
    public int height;
    // 视频显示宽度
    public int displayWidth;
    // 视频显示高度
    public int displayHeight;
    // 音视频时长
    public long duration;
    // 旋转角度
    public int rotate;
    // 文件类型 FileType
    public int fileType;
    // 文件包含音视频总码率
    public long dataRate;
    // 视频码率
    public long videoBitrate;
    // 音频码率
    public long audioBitrate;
    // 视频轨数量
    public int videoStreamCount;
    // 音频轨数量
    public int audioStreamCount;
    // 采样率
    public int sampleRate;
    // 音频轨声道数
    public int channelCount;
    // 视频编码格式ID
    public int videoCodeId;
    // 音频编码格式ID
    public int audioCodeId;
    // 帧率
    public float frameRate;
    // 编解码格式名字
    public String codecName;
    // aigc信息
    public XavAIGCMetadata aigcMetadata;

    //色彩属性
    // 视频编码使用的颜色空间
    public EXmAVColorSpace colorSpace;
    // 颜色范围
    public EXmAVColorRange colorRange;
    // 原色
    public EXmAVColorPrimaries colorPrimaries;
    // 传输特性
    public EXmAVColorTransferCharacteristic transferCharacteristic;
    // metadata信息
    public Map<String,String> metadataMap = new HashMap<>();

    private void setCodecName(String codecName) {
        this.codecName = codecName;
    }
    /**
     * 索引转换为ColorSpace
     * @param value colorSpace索引值
     */
    private void setColorSpace(int value){
        // Selects by ordinal, not by getValue(). Because of the duplicate 8, an index of 9 yields
        // EXavCOL_SPC_YCOCG. Any index outside 0..16 throws ArrayIndexOutOfBoundsException.
        colorSpace = EXmAVColorSpace.values()[value];
    }

    /**
     * 索引转换为ColorRange
     * @param value ColorRange索引值
     */
    private void setColorRange(int value){
        // Valid indices are 0..3; anything else throws ArrayIndexOutOfBoundsException.
        colorRange = EXmAVColorRange.values()[value];
    }

    /**
     * 索引转换为ColorPri
     * @param value colorPri索引值
     */
    private void setColorPrimaries(int value){
        // Valid indices are 0..14; anything else throws ArrayIndexOutOfBoundsException.
        colorPrimaries = EXmAVColorPrimaries.values()[value];
    }

    /**
     * 索引转换为TransferCharacteristic
     * @param value TransferCharacteristic索引值
     */
    private void setTransferCharacteristic(int value){
        // Valid indices are 0..19; anything else throws ArrayIndexOutOfBoundsException.
        transferCharacteristic = EXmAVColorTransferCharacteristic.values()[value];
    }

    /**
     *
     * @param key metadata key
     * @param value metadata value
     */
    private void SetMetadataMap(String key,String value){
        if (PatchProxy.proxyVoid2Para(key, value, this, XavAVFileInfo.class, 61066)) {
            return;
        }
        // For a repeated key the later value replaces the earlier one.
        metadataMap.put(key,value);
    }
}
