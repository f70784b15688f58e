/*
 * Holds export settings: nested video and audio settings with defaults and validation, app
 * tracking fields written out as a JSON-shaped string, a watermark placement, streaming options
 * and a free metadata string. The no-argument constructor creates every nested object, so fields
 * can be set directly after construction. However, the nested configs it creates start with
 * Undefined or zero values that their isValid rejects, while defaultConfig() returns ones that
 * pass. XavCompileBusinessType lists the numeric codes for APPInformation's businessType.
 */
package com.lorvodex.library.videoedit.define;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 合成导出参数
 */
public class XavCompileConfig {

    public static class VideoConfig {
        public int outputWideSide;
        public int videoProfile;
        public int bitrate;
        /**
         * gopSize is set neither by the constructor nor by defaultConfig, so it keeps Java's
         * default of 0, and isValid does not check it.
         */
        public long gopSize;


        public VideoConfig() {
            outputWideSide = 0;
            videoProfile = XavAVDef.VideoProfile.Undefined;
            bitrate = 0;
        }

        /**
         * Differs from the constructor only in videoProfile, which is BaselineProfile instead of
         * Undefined; that change makes the result pass isValid.
         */
        public static VideoConfig defaultConfig() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(null, VideoConfig.class, 59026);
            if (proxy.isSupported) {
                return ((VideoConfig) proxy.result);
            }
            VideoConfig defaultVideoConfig = new VideoConfig();
            defaultVideoConfig.outputWideSide = 0;
            defaultVideoConfig.videoProfile = XavAVDef.VideoProfile.BaselineProfile;
            defaultVideoConfig.bitrate = 0;
            return defaultVideoConfig;

        }


        public boolean isValid() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, VideoConfig.class, 59027);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // A value of 0 skips the size check; any other value must lie between 256 and 4096
            // inclusive, so 200 fails while 1080 and 4096 pass.
            if (outputWideSide != 0 && (outputWideSide < 256 || outputWideSide > 4096)) {
                return false;
            }


            if (!XavAVDef.VideoProfile.isValid(videoProfile)) {
                return false;
            }

            // A bitrate of 0 is accepted here, unlike in AudioConfig, where 0 is rejected.
            return bitrate >= 0;
        }
    }

    public static class AudioConfig {
        public int bitrate;

        public AudioConfig() {
            bitrate = 0;
        }

        public static AudioConfig defaultConfig() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(null, AudioConfig.class, 59018);
            if (proxy.isSupported) {
                return ((AudioConfig) proxy.result);
            }
            AudioConfig defaultAudioConfig = new AudioConfig();
            // 128000 is one of AudioBitrate's listed values, so the default passes isValid,
            // whereas the constructor's 0 does not.
            defaultAudioConfig.bitrate = XavAVDef.AudioBitrate.BR_128KBPS;
            return defaultAudioConfig;
        }


        public boolean isValid() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, AudioConfig.class, 59019);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // Delegates to AudioBitrate.isValid, so only the six exact listed bitrates pass.
            return XavAVDef.AudioBitrate.isValid(bitrate);
        }
    }

    public static class APPInformation {
        public String capaSessionId;/*capa生成的sessionId*/
        public String compileSessionId;  /*导出sessionId*/
        public int compileIndex;    /*导出索引*/
        public int compileCount;    /*导出总量*/
        public int compileReason;   /*导出原因*/
        public int compileType;     /*导出类型*/
        public String draftId;  /*草稿箱ID*/
        public int businessType;    /*业务场景,具体可参照XavCompileBusinessType*/

        @Override
        public String toString() {
            // Builds the string by concatenation. String fields are placed between quotes as
            // given, so a null field appears as "null", and draftId comes last, after
            // businessType.
            return "{" +
                    "\"capaSessionId\":" + "\"" + capaSessionId + "\"" +
                    ",\"compileSessionId\":" + "\"" + compileSessionId + "\"" +
                    ",\"compileIndex\":" + compileIndex +
                    ",\"compileCount\":" + compileCount +
                    ",\"compileReason\":" + compileReason +
                    ",\"compileType\":" + compileType +
                    ",\"businessType\":" + businessType +
                    ',' + "\"draftId\":" + "\"" + draftId + "\"" +
                    '}';
        }
    }

    public VideoConfig videoConfig;
    public AudioConfig audioConfig;
    public String metadata;
    //app埋点信息
    public APPInformation appInformation;
    //水印配置
    public XavWatermarkPosition watermark;
    //是否开启边写边传
    public boolean isStreaming;
    //边写边传时文件块的Size
    public int streamingChunkSize;
    /**
     * The constructor does not set aigc, so it starts as null, unlike metadata, which starts as an
     * empty string.
     */
    public String aigc;

    public XavCompileConfig() {
        videoConfig = new VideoConfig();
        audioConfig = new AudioConfig();

        appInformation = new APPInformation();
        metadata = "";
        // XavWatermarkPosition is an inner, non-static class, so this construction binds it to the
        // current instance; creating one anywhere else needs an enclosing XavCompileConfig.
        watermark = new XavWatermarkPosition();
        isStreaming = false;
        streamingChunkSize = 0;
    }

    /**
     * 导出水印配置
     */
    public class XavWatermarkPosition {
        /**
         * 水印图片地址
         */
        public String resPath;
        public float centerX; ///< 水印中心x在视频宽度上的比例
        public float centerY; ///< 水印中心y在视频高度上的比例
        public float scale; ///< 水印缩放系数

        public XavWatermarkPosition() {
            resPath = "";
            // With 0.4 for both centre values and scale 1.0, the watermark centre sits at 40% of
            // the video width and 40% of its height, at unscaled size.
            centerX = 0.4f;
            centerY = 0.4f;
            scale = 1.0f;
        }
    }

    /**
     * 导出业务类型
     */
    public enum XavCompileBusinessType {

        /**
         * Codes are grouped by area into the 1xx, 2xx and 3xx ranges and upward, with halfway
         * ranges such as 550 and 650, and one code at 1001.
         */
        XavCompileBusinessUnknown(0),

        /*智能组片相关业务*/
        XavCompileBusinessSmartComposition(100), /*智能组片-组片原始导出*/
        XavCompileBusinessSmartCompositionUploadCompressExport(101), /*智能组片-组片上行压缩导出*/
        XavCompileBusinessSmartCompositionExtendTo5sExport(102),     /*智能组片-补足5s视频导出*/
        XavCompileBusinessSmartCompositionPrePublicationComposition(103),        /*智能组片-组片提前组片*/
        XavCompileBusinessSmartCompositionPublicationComposition(104),           /*智能组片-组片正常组片*/

        /*Capa主链路相关业务*/
        XavCompileBusinessMainChain(200), /*Capa主链路-组片*/
        XavCompileBusinessMainChainExport(201), /*Capa主链路-导出*/
        XavCompileBusinessTemplateConsumptionOfficial(202), /*模板消费-官方-预导出*/
        XavCompileBusinessTemplateConsumptionOfficialExport(203), /*模板消费-官方-导出*/
        XavCompileBusinessTemplateConsumptionUser(204), /*模板消费-用户-预导出*/
        XavCompileBusinessTemplateConsumptionUserExport(205), /*模板消费-用户-导出*/
        XavCompileBusinessPrePublicationComposition(206), /*提前组片*/
        XavCompileBusinessPublicationComposition(207), /*正常组片*/
        XavCompileBusinessTemplateConsumptionOfficialPublicationComposition(208),/*模板消费-官方-常规组片*/
        XavCompileBusinessTemplateConsumptionOfficialPrePublicationComposition(209),/*模板消费-官方-预组片*/
        XavCompileBusinessTemplateConsumptionUserPrePublicationComposition(210),/*模板消费-用户-预组片*/
        XavCompileBusinessTemplateConsumptionUserPublicationComposition(211),/*模板消费-用户-常规组片*/
        XavCompileBusinessSlidesPublicationComposition(212),
        /*智能相册相关业务*/
        XavCompileBusinessSmartAlbumShortVideoExtend(300), /*智能相册-短视频补帧*/
        XavCompileBusinessSmartAlbumVideoExport(301), /*智能相册-合集视频导出*/
        XavCompileBusinessSmartAlbumVideoCompressExport(302), /*智能相册-合集视频压缩导出*/

        /*capa模板相关业务*/
        XavCompileBusinessTemplateCreation(400),
        XavCompileBusinessTemplateCreationExport(401),
        /*水印相关业务*/
        XavCompileBusinessWatermarkComposition(500), /*水印组片*/

        /*live photo相关业务*/
        XavCompileBusinessLivePhoto(550),
        XavCompileBusinessCameraVideo(551),
        XavCompileBusinessLivePhotoPublish(552), /*发布场景的live photo导出*/

        /*语音字幕相关业务*/
        XavCompileBusinessSubtitleExtractAudio(600), /*语音字幕*/

        /*capa模板相关业务*/
        XavCompileBusinessTemplateCreationExtractAudio(650),

        XavCompileBusinessAiAsyncAlbumExport(700), /*智能剪辑相册异步导出*/

        XavCompileBusinessTemplateCreationComposition(750), /*组片*/

        /*image imageDynamicComposition*/
        XavCompileBusinessImageDynamicFilter(800), /*动态滤镜*/

        /*aiTab composition*/
        XavCompileBusinessAitabComposition(850), /*ai创作组片*/

        /*IM*/
        XavCompileBusinessIMVideo(900),//IM视频业务
        XavCompileBusinessIMLivePhoto(901),//IM LivePhoto业务

        /*Storyline*/
        XavCompileBusinessStoryline(1001),
        /**
         * The lone semicolon ends the constant list so that the field and the constructor can
         * follow.
         */
        ;
        private final int value;

        private XavCompileBusinessType(int value) {
            this.value = value;
        }

        /**
         * Returns the numeric code, not ordinal(). Because the codes have gaps, the two differ:
         * XavCompileBusinessSmartComposition has code 100 but ordinal 1.
         */
        public int getValue() {
            return value;
        }
    }
}
