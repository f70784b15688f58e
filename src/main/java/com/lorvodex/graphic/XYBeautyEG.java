package com.lorvodex.graphic;

import android.content.Context;
import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.HashMap;

public class XYBeautyEG {

    /**
     * Names of the four libraries the static initializer loads through RedLinkerHelper. LINKERNAME
     * is loaded last, after the other three, and changing a name here changes which library that
     * initializer asks for.
     */
    private static final String LINKERNAME = "xhsgraphicemobile_jni";
    private static final String INSIGHTWRAPPERLINKERNAME = "InsightWrapper";
    private static final String ZEUSLINKERNAME = "zeusEngine";
    private static final String ZEUSCPLUSLINKERNAME = "c++_shared";

    /**
     * The object every instance method forwards to. Each constructor creates a new one and nothing
     * in this class reassigns it, so despite the Nullable annotation it is set for the lifetime of
     * the instance, and two XYBeautyEG objects never share one.
     */
    @Nullable private XYMobilePipelineNative m_XYMobilePipelineNative;
    /**
     * Read only for getAssets() inside the two init methods. A null context would surface there as
     * a NullPointerException, not at construction, because the constructors only store it.
     */
    @Nullable private Context m_context;
    private int m_contentType;
    private boolean m_useZeus = false;
    /**
     * The defaults on m_useZeus, m_filterLoadMode and m_bizID are overwritten by all three
     * constructors, so they only hold until a constructor body runs.
     */
    private int m_filterLoadMode = 0;
    private int m_bizID = 0;
    /**
     * Written only by setLiveBuz, just before its pipeline call, so it keeps the last requested
     * value even when that call returns an error. No constructor sets it, so it is 0 until then.
     */
    private int m_liveBuz;
    /**
     * A/B test flags handed to the create calls. The field initializer leaves it null and each
     * constructor replaces it with a new HashMap, copying the caller's entries in with putAll, so
     * later changes to the caller's map do not reach this copy. setABTest goes straight to the
     * pipeline and does not update this map.
     */
    @Nullable private HashMap<String, Integer> mABTestMaps = null;
    /**
     * Picks the create path in initBeautyEGWithMainModel. Only the eight-argument constructor can
     * set it to true; the other two always store false.
     */
    private boolean m_useAsync = false;
    /**
     * m_listener, m_listenerForOlympic and m_listenerForGift each keep the latest listener given
     * to setBeautyErrorListener, addListenerForOlympics and setListenerForGift. The same listener
     * is also passed to the pipeline by those setters, so assigning one of these fields on its own
     * changes nothing on the pipeline side.
     */
    @Nullable private XYBeautyEGErrorListener m_listener = null;
    @Nullable private XYBeautyEGPropsListener m_listenerForOlympic = null;
    /**
     * Extra string settings that reach the pipeline only through xyCreatePipelineV3, which runs
     * only when m_useAsync is true. Filled the same way as mABTestMaps, from the eight-argument
     * constructor's infoMap; the other constructors leave it empty.
     */
    @Nullable private HashMap<String, String> m_infoMaps = null;
    /**
     * mLogListener, mCostTimeListener, mErrorCodeListener, mPrefabLoadListener and
     * mSMBeautyUpdateListener are wrappers created by their setters on first use and reused after
     * that. Later calls swap the caller's listener inside the same wrapper and register that same
     * wrapper with the pipeline again, so these setters never hand the caller's listener to the
     * pipeline directly.
     */
    @Nullable private XHSLogListenerImpl mLogListener = null;
    @Nullable private XHSCostTimeListenerImpl mCostTimeListener = null;
    @Nullable private XHSErrorCodeListenerImpl mErrorCodeListener = null;
    @Nullable private XHSPrefabLoadListenerImpl mPrefabLoadListener = null;
    /**
     * Kept on the Java side only: setXHSCallbackPropertyListener stores it and callbackProperty
     * invokes it, and no method in this class passes it to the pipeline.
     */
    @Nullable private XHSCallbackPropertyListener mPropertyListener = null;
    @Nullable private XYBeautyEGGiftListener m_listenerForGift = null;
    @Nullable private XYSMBeautyUpdateListenerImpl mSMBeautyUpdateListener = null;

    // Feature IDs
    public static final int  XY_FEATURE_BEAUTY = 0;
    /**
     * The IDs from 0 to 18 are consecutive; 19 is not assigned in this class and the next group
     * starts at 20. Every feature ID declared here, across the XY_ and XHS_ prefixes, is distinct
     * from the others, so a new one must not reuse any of them.
     */
    public static final int  XY_FEATURE_FILTER = 1;
    public static final int  XY_FEATURE_ADJUSTMENT = 2;
    public static final int  XY_FEATURE_STICKER = 3;
    public static final int  XY_FEATURE_ATTRIBUTE = 4;
    public static final int  XY_FEATURE_TRACK = 5;
    public static final int  XY_FEATURE_MAKEUP = 6;
    public static final int  XY_FEATURE_TRANSFORM = 7;
    public static final int  XY_FEATURE_DETECT = 8;
    public static final int  XY_FEATURE_BORDER = 9;
    public static final int  XY_FEATURE_FACESHAPE = 10;
    public static final int  XY_FEATURE_CANVAS = 11;
    public static final int  XY_FEATURE_PROP = 12;
    /**
     * Carries the XHS_ prefix but fills slot 13 of the consecutive run, between XY_FEATURE_PROP
     * (12) and XY_FEATURE_TEXT (14).
     */
    public static final int  XHS_FEATURES_DETECT_XY = 13;
    public static final int  XY_FEATURE_TEXT = 14;
    public static final int  XY_FEATURE_POSTEFFECT = 15;
    public static final int  XY_FEATURE_SEGMENT = 16;
    public static final int  XY_FEATURE_CHROMAKEY = 17;
    public static final int  XY_FEATURE_PREEFFECT = 18;

    /**
     * The makeup IDs 20 to 23 follow the unassigned 19 and come just before
     * XHS_FEATURE_SEGMENT_PASSERS at 24.
     */
    public static final int  XY_FEATURE_MAKEUP_LIP = 20;
    public static final int  XY_FEATURE_MAKEUP_BLUSH = 21;
    public static final int  XY_FEATURE_MAKEUP_SOFTLIGHT = 22;
    public static final int  XY_FEATURE_MAKEUP_EYESHADOW = 23;

    /**
     * 34 and 38 fill the holes left in the XHS_FEATURE_ run (24 to 33, then 35 to 37 and 39), so
     * the IDs from 20 through 39 form one unbroken range.
     */
    public static final int  XHS_FEATURES_IMAGEQUALITY = 34;

    public static final int  XHS_FEATURES_BEAUTYBODY = 38;

    public static final int XY_GIFT_TYPE_COMPOSITED = 0;
    public static final int XY_GIFT_TYPE_NON_COMPOSITED = 1;

    /**
     * Pixel-format codes 0 to 7 form their own small value set. They are plain ints, so
     * XY_PIXEL_FMT_NV12 (2) equals XY_FEATURE_ADJUSTMENT (2), and nothing in the type system stops
     * one being passed where the other is expected.
     */
    public static final int XY_PIXEL_FMT_GRAY8 = 0;
    public static final int XY_PIXEL_FMT_YUV420P = 1;
    public static final int XY_PIXEL_FMT_NV12 = 2;
    public static final int XY_PIXEL_FMT_NV21 = 3;
    public static final int XY_PIXEL_FMT_BGRA8888 = 4;
    public static final int XY_PIXEL_FMT_BGR888 = 5;
    public static final int XY_PIXEL_FMT_RGBA8888 = 6;
    public static final int XY_PIXEL_FMT_RGB888 = 7;

    // AI detection types
    public static final int AI_FACE = 1;
    /**
     * AI_FACE through AI_SegmentWithCountours each use one distinct bit (1, 2, 4, 8, 16, 32). The
     * values from 64 up do not: 65 is 64 | 1, so as a bit pattern AI_Limbs2D equals
     * AI_OnlyReadPixel combined with AI_FACE, and a mask test on these values cannot tell the two
     * apart.
     */
    public static final int AI_Express = 2;
    public static final int AI_Segment = 4;
    public static final int AI_SegmentWithCountours = 32;
    public static final int AI_HumanPose = 16;
    public static final int AI_HandPose = 8;
    //AI人体2D骨骼点
    public static final int AI_Limbs2D = 65;
    //AI人体3D骨骼点
    public static final int AI_Limbs3D = 66;
    //AI人脸3D点
    public static final int AI_Face3D = 67;
    //AI宠物2D骨骼点
    public static final int AI_PetLimbs2D = 68;
    //AI人体骨骼点,读取人体骨骼点RenderBuffer像素
    public static final int AI_OnlyReadPixel = 64;

    /**
     * Style makeup codes run from 0x1000 (4096) to 0x100a without gaps and do not overlap the
     * small feature IDs. LUCENCY is 0x1002 while ORIGIN is 0x1001, so declaration order is not
     * numeric order; go by the values.
     */
    public static final int XHS_STYLE_MAKEUP_NONE = 0x1000;
    public static final int XHS_STYLE_MAKEUP_LUCENCY = 0x1002;
    public static final int XHS_STYLE_MAKEUP_ORIGIN = 0x1001;
    public static final int XHS_STYLE_MAKEUP_BELLE = 0x1003;
    public static final int XHS_STYLE_MAKEUP_SALTY = 0x1004;
    public static final int XHS_STYLE_MAKEUP_GRAYTONE = 0x1005;
    public static final int XHS_STYLE_MAKEUP_KOREA = 0x1006;
    public static final int XHS_STYLE_MAKEUP_JAPAN = 0x1007;
    public static final int XHS_STYLE_MAKEUP_OFFICE = 0x1008;
    public static final int XHS_STYLE_MAKEUP_ASIAN = 0x1009;
    public static final int XHS_STYLE_MAKEUP_GIRL = 0x100a;

    /**
     * Slim codes occupy 100 to 104, and XHS_SLIM_NONE is 104, not 0, so an int left at its default
     * of 0 is not the "none" code.
     */
    public static final int XHS_SLIM_NONE = 104;
    public static final int XHS_SLIM_HEAD = 100;
    public static final int XHS_SLIM_ALL = 101;
    public static final int XHS_SLIM_WAIST = 103;
    public static final int XHS_STRETCH_LEG = 102;

    /**
     * The chromakey selectors 0 to 3 and, further down, the extract-colour modes 0 to 5 are
     * separate small value sets that reuse the same integers as the pixel formats and the low
     * feature IDs.
     */
    public static final int XY_CHROMAKEY_BACKGROUND = 0;
    public static final int XY_CHROMAKEY_PATH = 1;
    public static final int XY_CHROMAKEY_SIMILARITY = 2;
    public static final int XY_CHROMAKEY_SPILL = 3;

    /**
     * The XHS_FEATURE_ IDs continue the shared feature ID space from 24 through 33 without gaps,
     * then resume at 35.
     */
    public static final int XHS_FEATURE_SEGMENT_PASSERS = 24;
    public static final int XHS_FEATURE_HIGHLIGHT_SEGMENT = 25;
    public static final int XHS_FEATURE_SEGMENT_TEXT = 26;
    public static final int XHS_FEATURE_NEED_AI = 28;
    public static final int XHS_FEATURE_EXTRACT_COLOR = 29;
    public static final int XHS_FEATURE_AI_DETAIL_JSON = 30;
    public static final int XHS_FEATURE_SEGMENT_RECTANGLE = 31;
    public static final int XHS_FEATURE_SEGMENT_OVAL = 32;
    public static final int XHS_FEATURE_GROUP_BODY_POINT = 33;

    public static final int XHS_FEATURE_GRAFFITI_EFFECT = 35;

    public static final int XHS_FEATURE_STYLE_MAKEUP = 36;
    public static final int XHS_FEATURE_LIVE_GIFT = 37;
    public static final int XHS_FEATURE_LIVE_EFFECT = 39;

    public static final int XY_EXTRACT_COLOR_NORMAL =  0;
    public static final int XY_EXTRACT_COLOR_BRIGHT =  1;
    public static final int XY_EXTRACT_COLOR_DARK =  2;
    public static final int XY_EXTRACT_COLOR_MUTED =  3;
    public static final int XY_EXTRACT_COLOR_DEEP =  4;
    public static final int XY_EXTRACT_COLOR_COLORFUL =  5;

    // error codes
    public static final int XY_E_ENGINE_HANDLE = -2;
    /**
     * All of these codes are negative and grouped by thousands: -2 to -4, -2001 to -2003, -3001
     * and -3002, -4001 to -4014 with -4011 not assigned, -5001 to -5009, and -10002. Any of them
     * would land in the error branch of createTextV2 and loadResourceV2, which treat every result
     * below 0 as an error code.
     */
    public static final int XY_E_MANAGER_HANDLE = -3;
    public static final int XY_E_FILTER_HANDLE = -4;
    public static final int XY_E_INVALIDARG = -2001;
    public static final int XY_E_HANDLE = -2002;
    public static final int XY_E_NO_SELF_EFFECT = -2003;
    public static final int XY_E_DISABLE_FRAME_EFFECT = -3001;
    public static final int XY_E_NO_FACE = -3002;
    public static final int XY_E_LAYER_UNINIT_BACKGROUND = -4001;
    public static final int XY_E_LAYER_UNINIT_NORMALLAYER = -4002;
    public static final int XY_E_LAYER_NO_RESOURCE = -4003;
    public static final int XY_E_LAYER_INTERNAL_ERROR = -4004;
    public static final int XY_E_LAYER_AI_JSON_MISS_WH = -4005;
    public static final int XY_E_LAYER_AI_JSON_MISS_MASK_PATH = -4006;
    public static final int XY_E_LAYER_AI_JSON_MISS_CONTOURS = -4007;
    public static final int XY_E_LAYER_AI_JSON_ERR_EFFECT_ID = -4008;
    public static final int XY_E_LAYER_AI_JSON_ERR_MASK = -4009;
    public static final int XY_E_LAYER_AI_JSON_USELESS_PATH = -4010;
    public static final int XY_E_LAYER_LAYERID_NO_EXIST = -4012;
    public static final int XY_E_LAYER_LAYERID_DATA_INVALID = -4013;
    public static final int XY_E_LAYER_LAYERID_SIZE_INVALID = -4014;
    public static final int XY_E_LIVE_GIFT_JNINULL = -5001;
    public static final int XY_E_LIVE_GIFT_HANDLELOCAL = -5002;
    public static final int XY_E_LIVE_GIFT_GIFTMANAGER = -5003;
    public static final int XY_E_LIVE_GIFT_PARSEJSON = -5004;
    public static final int XY_E_LIVE_GIFT_SETTING = -5005;
    public static final int XY_E_LIVE_GIFT_LOADRESOURCE = -5006;
    public static final int XY_E_LIVE_GIFT_CONTENTNULL = -5007;
    public static final int XY_E_LIVE_GIFT_RESETRESOURCE = -5008;
    public static final int XY_E_LIVE_GIFT_AIMODEL = -5009;
    public static final int XY_E_KEY_NOT_FIND_POINT = -10002;

    /**
     * Result holder returned by GetAIFaceInfo. Its arrays are allocated with fixed lengths of 4
     * and 212 when the object is constructed, so any code that fills or reads them must stay
     * inside those bounds; face_gender starts at 0.
     */
    public static class XYDetectFaceParam {
        public float[] face_rect = new float[4];
        public float[] face_landmarks = new float[212];
        public int face_gender;
    }

    /**
     * The defaults describe an identity placement: centre at 0,0, scale 1 on both axes, no
     * rotation, colour 0 and an output size of 0 by 0. XYTransformParam below has the same fields
     * and defaults but is a separate type, so setFeatureCanvasTransform and setFeatureTransform
     * cannot be given each other's parameter object.
     */
    public static class XYCanvasParam {
        public float center_x = 0.0F;
        public float center_y = 0.0F;
        public float scale_x = 1.0F;
        public float scale_y = 1.0F;
        public float angle = 0.0F;
        public int color_value = 0;
        public int output_width = 0;
        public int output_height = 0;
    }

    public static class XYTransformParam {
        public float center_x = 0.0F;
        public float center_y = 0.0F;
        public float scale_x = 1.0F;
        public float scale_y = 1.0F;
        public float angle = 0.0F;
        public int color_value = 0;
        public int output_width = 0;
        public int output_height = 0;
    }

    /**
     * Every ROI field starts at zero, which gives a zero-sized region at the origin with both
     * flags at 0. An instance is what setFeatureInterval takes.
     */
    public static class XYFilterIntervalParam {
        public float roi_point_x = 0.0F;
        public float roi_point_y = 0.0F;
        public float roi_width = 0.0F;
        public float roi_height = 0.0F;
        public int roi_color_flag = 0;
        public int roi_picture_flag = 0;
    }

    /**
     * No field has an initializer, so colorFrameValue and layerNames start null and the ints and
     * strength start at 0. setFilterBuffer takes an array of these next to parallel byte, width
     * and height arrays.
     */
    public static class XYFilterLayerParam {
        public int colorFrameLength;
        public int[] colorFrameValue;
        public int height;
        public int isSupportColorFrame;
        public int layerEffectType;
        public char[] layerNames;
        public float strength;
        public int width;
    }

    /**
     * Returned by xyGetLayerOutputSize; width, height and errorCode all start at 0.
     */
    public static class XYLayerSize {
        public int width = 0;
        public int height = 0;
        public int errorCode = 0;
    }

    /**
     * Behaves like the two-argument overload with isES3 false, but it calls XYMobilePipelineNative
     * directly instead of going through that overload, so a PatchProxy result for the two-argument
     * method does not apply to this one. As a static method it passes null as the instance to
     * PatchProxy.
     */
    public static void CreateGlContext(int cpuLocation) {
        if (PatchProxy.proxyVoid1Para(cpuLocation, null, XYBeautyEG.class, 34060)) {
            return;
        }
        XYMobilePipelineNative.CreateGlContext(cpuLocation, false);
    }

    public static void CreateGlContext(int cpuLocation, boolean isES3) {
        if (PatchProxy.proxyVoid2Para(cpuLocation, isES3, null, XYBeautyEG.class, 34061)) {
            return;
        }
        XYMobilePipelineNative.CreateGlContext(cpuLocation, isES3);
    }

    /**
     * Static like CreateGlContext and takes the same kind of cpuLocation argument. It needs no
     * XYBeautyEG instance and touches no instance's pipeline field.
     */
    public static void DestroyGlContext(int cpuLocation) {
        if (PatchProxy.proxyVoid1Para(cpuLocation, null, XYBeautyEG.class, 34062)) {
            return;
        }
        XYMobilePipelineNative.DestroyGlContext(cpuLocation);
    }

    /**
     * Shortest constructor: empty A/B map, the synchronous create path and an empty info map. The
     * null checks on the maps always pass here because their field initializers are null, so each
     * instance gets new maps of its own. The pipeline create call itself comes later, from one of
     * the init methods.
     */
    public XYBeautyEG(int biz_id, @NonNull Context context, int contentType,
                       boolean useZeus, int filterLoadMode) {
        m_context = context;
        m_contentType = contentType;
        m_useZeus = useZeus;
        m_filterLoadMode = filterLoadMode;
        m_bizID = biz_id;
        m_XYMobilePipelineNative = new XYMobilePipelineNative();
        if (null == mABTestMaps) {
            mABTestMaps = new HashMap<>();
        }
        m_useAsync = false;
        if (null == m_infoMaps) {
            m_infoMaps = new HashMap<>();
        }
    }

    /**
     * Like the first constructor but copies a non-empty abTestMap into the instance's own map; a
     * null or empty map leaves it empty. m_useAsync is still forced to false, so
     * initBeautyEGWithMainModel on this instance always takes the xyCreatePipeline path.
     */
    public XYBeautyEG(int biz_id, @NonNull Context context, int contentType,
                       boolean useZeus, int filterLoadMode, @Nullable HashMap<String, Integer> abTestMap) {
        m_context = context;
        m_contentType = contentType;
        m_useZeus = useZeus;
        m_filterLoadMode = filterLoadMode;
        m_bizID = biz_id;
        m_XYMobilePipelineNative = new XYMobilePipelineNative();
        if (null == mABTestMaps) {
            mABTestMaps = new HashMap<>();
        }
        if (null != abTestMap && !abTestMap.isEmpty()) {
            mABTestMaps.putAll(abTestMap);
        }
        m_useAsync = false;
        if (null == m_infoMaps) {
            m_infoMaps = new HashMap<>();
        }
    }

    /**
     * The only constructor that sets m_useAsync and fills m_infoMaps, the two inputs that make
     * initBeautyEGWithMainModel choose xyCreatePipelineV3. Example: useAsync true with a one-entry
     * infoMap gives a V3 create call carrying that entry. With useAsync false the infoMap is still
     * copied here but no create call in this class passes it on.
     */
    public XYBeautyEG(int biz_id, @NonNull Context context, int contentType,
                      boolean useZeus, int filterLoadMode, @Nullable HashMap<String, Integer> abTestMap,
                      boolean useAsync, @Nullable HashMap<String, String> infoMap) {
        m_bizID = biz_id;
        m_context = context;
        m_contentType = contentType;
        m_useZeus = useZeus;
        m_filterLoadMode = filterLoadMode;
        m_XYMobilePipelineNative = new XYMobilePipelineNative();

        if (null == mABTestMaps) {
            mABTestMaps = new HashMap<>();
        }
        if (null != abTestMap && !abTestMap.isEmpty()) {
            mABTestMaps.putAll(abTestMap);
        }
        m_useAsync = useAsync;
        if (null == m_infoMaps) {
            m_infoMaps = new HashMap<>();
        }
        if (null != infoMap && !infoMap.isEmpty()) {
            m_infoMaps.putAll(infoMap);
        }
    }

    static {
        // Runs once at class initialization, which the JVM completes before any constructor or
        // static method here runs, so the four loads happen before the first pipeline object or GL
        // context call. The loads run strictly in the order written; if one throws, class
        // initialization fails and later uses of XYBeautyEG throw NoClassDefFoundError.
        RedLinkerHelper.INSTANCE.loadLibrary(ZEUSCPLUSLINKERNAME);
        RedLinkerHelper.INSTANCE.loadLibrary(INSIGHTWRAPPERLINKERNAME);
        RedLinkerHelper.INSTANCE.loadLibrary(ZEUSLINKERNAME);
        RedLinkerHelper.INSTANCE.loadLibrary(LINKERNAME);
    }

    /**
     * Shape shared by the void methods: proxyVoid1Para returns true when PatchProxy takes the
     * call, and the method then returns without touching the pipeline; otherwise the argument goes
     * through unchanged.
     */
    public void setStickerMode(int mode){
        if (PatchProxy.proxyVoid1Para(mode, this, XYBeautyEG.class, 33870)) {
            return;
        }
        m_XYMobilePipelineNative.xySetStickerMode(mode);
    }

    /**
     * Stores the listener before registering it, so m_listener holds the requested listener
     * whatever the pipeline call does; null is stored and forwarded as is.
     */
    public void setBeautyErrorListener(XYBeautyEGErrorListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYBeautyEG.class, 33869)) {
            return;
        }
        m_listener = listener;
        m_XYMobilePipelineNative.xySetBeautyErrorListener(listener);
    }

    public void addListenerForOlympics(XYBeautyEGPropsListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYBeautyEG.class, 33867)) {
            return;
        }
        m_listenerForOlympic = listener;
        m_XYMobilePipelineNative.xyAddStickerListener(listener);
    }

    public void setListenerForGift(XYBeautyEGGiftListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYBeautyEG.class, 33868)) {
            return;
        }
        m_listenerForGift = listener;
        m_XYMobilePipelineNative.xySetGiftListener(listener);
    }

    /**
     * Shape shared by the value-returning methods: when PatchProxy reports isSupported its result
     * is cast and returned, and a null or differently typed result would throw on that cast or
     * unboxing; otherwise the pipeline's own int is returned. m_liveBuz is assigned before the
     * pipeline call and kept whatever that call returns.
     */
    public int setLiveBuz(int liveBuz) {
        PatchProxyResult result = PatchProxy.proxy1Para(liveBuz, this, XYBeautyEG.class, 34084);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        m_liveBuz = liveBuz;
        return m_XYMobilePipelineNative.xySetLiveBuz(liveBuz);
    }

    /**
     * Builds the pipeline from the constructor settings. With m_useAsync true it calls
     * xyCreatePipelineV3 with the info map and the async flag, bizID last; otherwise it calls
     * xyCreatePipeline, which takes bizID second and no info map. Both read the assets through
     * m_context.getAssets() at call time.
     */
    public int initBeautyEGWithMainModel() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYBeautyEG.class, 33875);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Get asset manager.
        if (m_useAsync) {
            return m_XYMobilePipelineNative.xyCreatePipelineV3(m_contentType, m_context.getAssets(),
                    m_useZeus, m_filterLoadMode, mABTestMaps, m_useAsync, m_infoMaps, m_bizID);
        }
        return m_XYMobilePipelineNative.xyCreatePipeline(m_contentType, m_bizID, m_context.getAssets(),
                m_useZeus, m_filterLoadMode, mABTestMaps);
    }

    /**
     * Always uses xyCreatePipelineV2 whatever m_useAsync holds, and never passes m_infoMaps, so
     * the eight-argument constructor's async flag and infoMap have no effect on this path.
     */
    public int initBeautyEGWithMainModelV2() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYBeautyEG.class, 33997);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyCreatePipelineV2(m_contentType, m_context.getAssets(), m_useZeus, m_filterLoadMode, mABTestMaps, m_bizID);
    }

    /**
     * resetBeautyEG, closeBeautyEG and destroyBeautyEG map to xyResetPipelineOn,
     * xyResetPipelineOff and xyDestroyPipeline in that order. None of them clears the Java-side
     * maps, listeners or wrappers, and the pipeline field keeps the same object afterwards.
     */
    public int resetBeautyEG() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYBeautyEG.class, 33873);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyResetPipelineOn();
    }

    public int closeBeautyEG() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYBeautyEG.class, 33874);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyResetPipelineOff();
    }

    public int destroyBeautyEG() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYBeautyEG.class, 33872);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyDestroyPipeline();
    }

    /**
     * Takes a sub-model path, while addWithXYSubModel below takes an int sub-model code; both pass
     * the model name through unchanged to separate pipeline methods.
     */
    @Deprecated
    public int addWithSubModel(@NonNull String subModelPath, @NonNull String modelName) {
        PatchProxyResult result = PatchProxy.proxy2Para(subModelPath, modelName, this, XYBeautyEG.class, 33877);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyApplyPipelineWithSubModel(subModelPath, modelName);
    }

    public int addWithXYSubModel(int xySubModel, @NonNull String modelName) {
        PatchProxyResult result = PatchProxy.proxy2Para(xySubModel, modelName, this, XYBeautyEG.class, 33880);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyApplyPipelineWithXYSubModel(xySubModel, modelName);
    }

    /**
     * The input is a texture ID rather than a buffer. Width, height and dsp are not checked here,
     * and the pipeline's int is returned unchanged.
     */
    public int processTexture(int textureRGBA8888, int width, int height, int dsp) {
        PatchProxyResult result = PatchProxy.proxy4Para(textureRGBA8888, width, height, dsp, this,
                XYBeautyEG.class, 33885);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessTexture(textureRGBA8888, width, height, dsp);
    }

    /**
     * Nothing is checked before forwarding, so a null imageData or a stride smaller than width
     * reaches the pipeline as given, together with the format code, rotation, dsp and isReturnData
     * flag.
     */
    public int processBuffer(byte[] imageData, int width, int height, int stride, int format, int rotation, int dsp, boolean isReturnData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imageData, width, height, stride, format, rotation,
                dsp, isReturnData}, this, XYBeautyEG.class, 33887);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessBuffer(imageData, width, height, stride, format, rotation, dsp, isReturnData);
    }

    public int processFilterIcon(String modelName,
                                 byte[] imageData, int width, int height, int stride,
                                 byte[] icon, int num) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{modelName, imageData, width, height, stride, icon,
                num}, this, XYBeautyEG.class, 33889);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessFilterIcon(modelName, imageData, width, height, stride, icon, num);
    }

    /**
     * Takes a CPU buffer and a texture ID in one call. xyProcessTextureAndBufferV3 below takes the
     * same arguments plus a trailing bReturnData flag and uses its own pipeline method.
     */
    public int processTextureAndBuffer(byte[] imageData, int width, int height, int stride, int format, int rotation, int type, int iTextureID, int iTexFormat, boolean bComposite) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imageData, width, height, stride, format, rotation,
                type, iTextureID, iTexFormat, bComposite}, this, XYBeautyEG.class, 33890);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessTextureAndBuffer(imageData, width, height, stride, format, rotation, type, iTextureID, iTexFormat, bComposite);
    }

    public int xyProcessTextureAndBufferV3(byte[] imageData, int width, int height, int stride, int format, int rotation, int type, int iTextureID, int iTexFormat, boolean bComposite, boolean bReturnData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imageData, width, height, stride, format, rotation,
                type, iTextureID, iTexFormat, bComposite, bReturnData}, this, XYBeautyEG.class, 34076);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessTextureAndBufferV3(imageData, width, height, stride, format, rotation, type, iTextureID, iTexFormat, bComposite, bReturnData);
    }

    /**
     * Notifies the property listener first and only then applies the value, so the listener sees
     * every request, including ones the pipeline goes on to reject, and sees it before it takes
     * effect. This is the only setter in the class that calls callbackProperty.
     */
    public int setPropertyWithIndex(int featureID, int featureIndex, @NonNull String propName, @NonNull String value) {
        PatchProxyResult result = PatchProxy.proxy4Para(featureID, featureIndex, propName, value, this,
                XYBeautyEG.class, 34001);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        callbackProperty(featureID, featureIndex, propName, value);
        return m_XYMobilePipelineNative.xySetPropertyWithIndex(featureID, featureIndex, propName, value);
    }

    /**
     * Reads the value back from the pipeline each time; this class keeps no copy of property
     * values, and reading does not notify the property listener.
     */
    public String getPropertyWithIndex(int featureID, int featureIndex, @NonNull String propName) {
        PatchProxyResult result = PatchProxy.proxy3Para(featureID, featureIndex, propName, this,
                XYBeautyEG.class, 34003);
        if (result.isSupported) {
            return (String) result.result;
        }
        return m_XYMobilePipelineNative.xyGetPropertyWithIndex(featureID, featureIndex, propName);
    }

    /**
     * Turns a feature on or off through xyOpenFeature; the returned int comes straight from the
     * pipeline.
     */
    public int setFeatureOn(int featureID, boolean bOn) {
        PatchProxyResult result = PatchProxy.proxy2Para(featureID, bOn, this, XYBeautyEG.class, 33912);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyOpenFeature(featureID, bOn);
    }

    public int setFeatureType(int featureID, int type) {
        PatchProxyResult result = PatchProxy.proxy2Para(featureID, type, this, XYBeautyEG.class, 33938);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureType(featureID, type);
    }

    /**
     * The V2 form below adds an index and uses its own pipeline method. In both, the parameter
     * object is handed on as the same reference the caller passed, not copied here.
     */
    public int setFeatureTransform(int featureID, XYTransformParam param) {
        PatchProxyResult result = PatchProxy.proxy2Para(featureID, param, this, XYBeautyEG.class, 33932);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureTransform(featureID, param);
    }

    public int setFeatureTransformV2(int featureID, int index, XYTransformParam param) {
        PatchProxyResult result = PatchProxy.proxy3Para(featureID, index, param, this, XYBeautyEG.class, 34005);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureTransformV2(featureID, index, param);
    }

    /**
     * Takes an XYCanvasParam and forwards it to xySetFeatureCanvas; the V2 form below adds an
     * index and uses xySetFeatureCanvasV2.
     */
    public int setFeatureCanvasTransform(int featureID, XYCanvasParam param) {
        PatchProxyResult result = PatchProxy.proxy2Para(featureID, param, this, XYBeautyEG.class, 33934);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureCanvas(featureID, param);
    }

    public int setFeatureCanvasV2(int featureID, int index, XYCanvasParam param) {
        PatchProxyResult result = PatchProxy.proxy3Para(featureID, index, param, this, XYBeautyEG.class, 34006);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureCanvasV2(featureID, index, param);
    }


    /**
     * Forwards the interval parameter to the pipeline's xySetFeatureRotation method, which is the
     * only pipeline call this method makes.
     */
    public int setFeatureInterval(int featureID, XYFilterIntervalParam param) {
        PatchProxyResult result = PatchProxy.proxy2Para(featureID, param, this, XYBeautyEG.class, 33930);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureRotation(featureID, param);
    }

    /**
     * The four value setters differ only in arity: V2 adds a second-level selector, V3 a second
     * float, and V4 both. Each reaches its own pipeline method with its arguments in the order
     * received.
     */
    public int setFeatureValue(int featureID, int featureValuetype, float value) {
        PatchProxyResult result = PatchProxy.proxy3Para(featureID, featureValuetype, value, this,
                XYBeautyEG.class, 33914);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureValue(featureID, featureValuetype, value);
    }

    public int setFeatureValueV2(int featureID, int firstValueType, int second_level, float value) {
        PatchProxyResult result = PatchProxy.proxy4Para(featureID, firstValueType, second_level, value, this,
                XYBeautyEG.class, 33998);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureValueV2(featureID, firstValueType, second_level, value);
    }

    public int setFeatureValueV3(int featureID, int featureValuetype, float value1, float value2) {
        PatchProxyResult result = PatchProxy.proxy4Para(featureID, featureValuetype, value1, value2, this,
                XYBeautyEG.class, 33915);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureValueV3(featureID, featureValuetype, value1, value2);
    }

    public int setFeatureValueV4(int featureID, int firstValueType, int second_level, float value1, float value2) {
        PatchProxyResult result = PatchProxy.proxy5Para(featureID, firstValueType, second_level, value1, value2,
                this, XYBeautyEG.class, 33917);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeatureValueV4(featureID, firstValueType, second_level, value1, value2);
    }


    /**
     * Passes a level together with the path; the path string is forwarded without any check that
     * it exists.
     */
    public int setFeaturePath(int featureID, int level, @NonNull String pathName) {
        PatchProxyResult result = PatchProxy.proxy3Para(featureID, level, pathName, this, XYBeautyEG.class, 33913);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFeaturePath(featureID, level, pathName);
    }

    public float xyGetFaceInfoValue() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYBeautyEG.class, 33928);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return m_XYMobilePipelineNative.xyGetFaceInfoValue();
    }

    public int setAiFaceVersion(int version) {
        PatchProxyResult result = PatchProxy.proxy1Para(version, this, XYBeautyEG.class, 33929);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetAiFaceVersion(version);
    }

    public int setAndroidLevel(int level) {
        PatchProxyResult result = PatchProxy.proxy1Para(level, this, XYBeautyEG.class, 33922);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetAndroidLevel(level);
    }

    public int setAndroidNoFilter(boolean useNoFilter) {
        PatchProxyResult result = PatchProxy.proxy1Para(useNoFilter, this, XYBeautyEG.class, 33923);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetAndroidNoFilter(useNoFilter);
    }

    /**
     * A plain assignment. Setting null stops the notifications from callbackProperty, since that
     * method skips a null listener.
     */
    public void setXHSCallbackPropertyListener(XHSCallbackPropertyListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYBeautyEG.class, 34078)) {
            return;
        }
        mPropertyListener = listener;
    }

    /**
     * Public, so callers can also fire the listener directly without changing any pipeline state.
     * With no listener set it does nothing.
     */
    public void callbackProperty(int featureID, int index, @NonNull String propName, @NonNull String value) {
        if (PatchProxy.proxyVoid4Para(featureID, index, propName, value, this, XYBeautyEG.class, 34079)) {
            return;
        }
        if (null != mPropertyListener) {
            mPropertyListener.CallbackProperty(featureID, index, propName, value);
        }
    }

    public int enableSkinlutType(int enable) {
        PatchProxyResult result = PatchProxy.proxy1Para(enable, this, XYBeautyEG.class, 33919);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyEnableSkinlutType(enable);
    }

    public int setStyleMakeupType(int styleType) {
        PatchProxyResult result = PatchProxy.proxy1Para(styleType, this, XYBeautyEG.class, 33920);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetStyleMakeupType(styleType);
    }

    public int setStyleMakeupFixScale(boolean styleType, float wScale, float hScale) {
        PatchProxyResult result = PatchProxy.proxy3Para(styleType, wScale, hScale, this, XYBeautyEG.class, 33921);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetStyleMakeupFixScale(styleType, wScale, hScale);
    }


    public int resetParams() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYBeautyEG.class, 33911);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyResetParams();
    }

    /**
     * listCount is passed separately instead of being derived from an array length, and nothing
     * here checks it against the lengths of the four parallel arrays or checks their lengths
     * against each other.
     */
    public int setFilterBuffer(
            int renderWidth,
            int renderHeight,
            byte[][] filterBufferList,
            int[] widthList,
            int[] heightList,
            XYFilterLayerParam[] filterParamList,
            int listCount) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{renderWidth, renderHeight, filterBufferList,
                widthList, heightList, filterParamList, listCount}, this, XYBeautyEG.class, 33949);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFilterBuffer(renderWidth,
                renderHeight,
                filterBufferList,
                widthList,
                heightList,
                filterParamList,
                listCount);
    }

    /**
     * Returns the pipeline's face count unchanged; this class caches no face data.
     */
    public int getFaceCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYBeautyEG.class, 33950);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyGetFaceCount();
    }

    public int setCanvasDisplayP3(int canvasID, boolean displayP3) {
        PatchProxyResult result = PatchProxy.proxy2Para(canvasID, displayP3, this, XYBeautyEG.class, 34007);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetCanvasDisplayP3(canvasID, displayP3);
    }

    /**
     * pipelineUpdate takes one dsp value, the _2ouput_abtest forms take two, and the FrameId forms
     * add a frame ID string. Each maps to its own pipeline method and returns that method's int
     * unchanged.
     */
    public int pipelineUpdate(int dsp) {
        PatchProxyResult result = PatchProxy.proxy1Para(dsp, this, XYBeautyEG.class, 34008);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyPipelineUpdate(dsp);
    }

    public int pipelineUpdate_2ouput_abtest(int dsp1, int dsp2) {
        PatchProxyResult result = PatchProxy.proxy2Para(dsp1, dsp2, this, XYBeautyEG.class, 34009);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyPipelineUpdate2output(dsp1, dsp2);
    }

    public int pipelineUpdateFrameId(int dsp, String frameId) {
        PatchProxyResult result = PatchProxy.proxy2Para(dsp, frameId, this, XYBeautyEG.class, 34010);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyPipelineUpdateFrameId(dsp, frameId);
    }

    /**
     * Same as pipelineUpdate but also passes a layerID, through its own pipeline method.
     */
    public int pipelineUpdateSegmentLayer(int dsp, int layerID) {
        PatchProxyResult result = PatchProxy.proxy2Para(dsp, layerID, this, XYBeautyEG.class, 34012);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyPipelineUpdateSegmentLayer(dsp, layerID);
    }

    public int pipelineUpdate_2ouput_abtest_FrameId(int dsp1, int dsp2, String frameId) {
        PatchProxyResult result = PatchProxy.proxy3Para(dsp1, dsp2, frameId, this, XYBeautyEG.class, 34011);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyPipelineUpdate2outputFrameId(dsp1, dsp2, frameId);
    }

    /**
     * LiveGiftLoad, LiveGiftLoadV2 and LiveGiftLoadV3 are separate pipeline calls. V2 takes an
     * event ID, a bundle path and a JSON string in place of the gift ID and path, and V3 adds
     * giftType. unloadGift takes an eventId string, as V2 and V3 do.
     */
    public int LiveGiftLoadV2(String eventId, String bundle_path, String json) {
        PatchProxyResult result = PatchProxy.proxy3Para(eventId, bundle_path, json, this, XYBeautyEG.class, 33895);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyLiveGiftLoadV2(eventId, bundle_path, json);
    }

    public int LiveGiftLoadV3(String eventId, String bundle_path, String json, int giftType) {
        PatchProxyResult result = PatchProxy.proxy4Para(eventId, bundle_path, json, giftType, this,
                XYBeautyEG.class, 33897);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyLiveGiftLoadV3(eventId, bundle_path, json, giftType);
    }

    /**
     * Takes a mode ID and a rotation and returns the pipeline's int as is.
     */
    public int processOneFrameGift(int modeID, int rotation) {
        PatchProxyResult result = PatchProxy.proxy2Para(modeID, rotation, this, XYBeautyEG.class, 33899);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessOneFrameGift(modeID, rotation);
    }

    public int unloadGift(String eventId) {
        PatchProxyResult result = PatchProxy.proxy1Para(eventId, this, XYBeautyEG.class, 33900);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyUnloadGift(eventId);
    }

    /**
     * Returns the pipeline's XYDetectFaceParam object as given, or the proxied result cast to that
     * type; no null check is added here.
     */
    public XYDetectFaceParam GetAIFaceInfo(int dsp) {
        PatchProxyResult result = PatchProxy.proxy1Para(dsp, this, XYBeautyEG.class, 33891);
        if (result.isSupported) {
            return (XYDetectFaceParam) result.result;
        }
        return m_XYMobilePipelineNative.xyGetAIFaceInfo(dsp);
    }

    public int LiveGiftLoad(String gid, String path) {
        PatchProxyResult result = PatchProxy.proxy2Para(gid, path, this, XYBeautyEG.class, 33893);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyLiveGiftLoad(gid, path);
    }

    public int updateLiveGift(String gid, String path) {
        PatchProxyResult result = PatchProxy.proxy2Para(gid, path, this, XYBeautyEG.class, 33898);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyUpdateLiveGift(gid, path);
    }

    /**
     * The provider is passed straight to the pipeline and no reference is kept in this class. The
     * three methods below forward player events and frames: completion and errors carry a
     * playerID, while frames do not.
     */
    public void SetVideoPlayerProvider(XYBeautyEGVideoPlayerListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYBeautyEG.class, 33901)) {
            return;
        }
        m_XYMobilePipelineNative.xySetVideoPlayerProvider(listener);
    }

    public void videoPlayerOnPlaybackComplete(int playerID) {
        if (PatchProxy.proxyVoid1Para(playerID, this, XYBeautyEG.class, 33906)) {
            return;
        }
        m_XYMobilePipelineNative.xyVideoPlayerOnPlaybackComplete(playerID);
    }

    public void videoPlayerOnError(int playerID, int errorType, String info) {
        if (PatchProxy.proxyVoid3Para(playerID, errorType, info, this, XYBeautyEG.class, 33908)) {
            return;
        }
        m_XYMobilePipelineNative.xyVideoPlayerOnError(playerID, errorType, info);
    }

    /**
     * Each plane travels as an array with a separate long length, and the lengths are not compared
     * with the array sizes here. videoTexture may be null and is then forwarded as null.
     */
    public void VideoRenderFrame(int pixelFmt,
            byte[] yData, long yLen,
            byte[] uData, long uLen,
            byte[] vData, long vLen,
            @Nullable SurfaceTexture videoTexture,
            int oWidth, int oHeight, int rotate) {
        if (PatchProxy.proxyVoid(new Object[]{pixelFmt, yData, yLen, uData, uLen, vData, vLen, videoTexture,
                oWidth, oHeight, rotate}, this, XYBeautyEG.class, 33903)) {
            return;
        }
        m_XYMobilePipelineNative.xyVideoRenderFrame(pixelFmt, yData, yLen, uData, uLen, vData, vLen, videoTexture, oWidth, oHeight, rotate);
    }

    /**
     * Pre-effect, post-effect and segment prefabs each have their own add and remove pipeline
     * methods; the add calls take a path and return an int, and the remove calls take an int
     * prefabID.
     */
    public int addPreEffectPrefab(String prefabPath) {
        PatchProxyResult result = PatchProxy.proxy1Para(prefabPath, this, XYBeautyEG.class, 33969);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyAddPreEffect(prefabPath);
    }

    public int removePreEffectPrefab(int  prefabID) {
        PatchProxyResult result = PatchProxy.proxy1Para(prefabID, this, XYBeautyEG.class, 33972);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyRemovePreEffect(prefabID);
    }

    public int addPostEffectPrefab(@NonNull String prefabPath) {
        PatchProxyResult result = PatchProxy.proxy1Para(prefabPath, this, XYBeautyEG.class, 33970);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyAddPostEffect(prefabPath);
    }

    public int removePostEffectPrefab(int  prefabID) {
        PatchProxyResult result = PatchProxy.proxy1Para(prefabID, this, XYBeautyEG.class, 33971);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyRemovePostEffect(prefabID);
    }

    /**
     * Takes a resource ID of the same kind that loadResource and loadResourceV2 below take from
     * the caller.
     */
    public int removeResource(int resourceID) {
        PatchProxyResult result = PatchProxy.proxy1Para(resourceID, this, XYBeautyEG.class, 34000);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyRemoveResource(resourceID);
    }

    public int addSegmentPrefab(@NonNull String prefabPath) {
        PatchProxyResult result = PatchProxy.proxy1Para(prefabPath, this, XYBeautyEG.class, 33973);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyAddSegment(prefabPath);
    }

    public int removeSegmentPrefab(int  prefabID) {
        PatchProxyResult result = PatchProxy.proxy1Para(prefabID, this, XYBeautyEG.class, 33974);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyRemoveSegment(prefabID);
    }

    /**
     * The mask buffer with its stride, channel count and rotation, and a colour array, are
     * forwarded unchanged; neither array's length is checked here against width, height, stride or
     * segChannel.
     */
    public int setSegmentationInfo(int  prefabID, int width, int height,
                            @NonNull byte[] buffer, int  segRotation, int stride, int segChannel,
                            @NonNull float[] color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{prefabID, width, height, buffer, segRotation,
                stride, segChannel, color}, this, XYBeautyEG.class, 34025);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetSegmentationInfo(prefabID, width, height,
                buffer, segRotation, stride, segChannel, color);
    }

    public int setSegmentProperty(int  prefabID, String  tag, String value) {
        PatchProxyResult result = PatchProxy.proxy3Para(prefabID, tag, value, this, XYBeautyEG.class, 33982);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetSegmentProperty(prefabID, tag, value);
    }

    /**
     * Returns nothing, so there is no status code. The caller allocates arrayValue, marked
     * non-null, and no length is checked before it is handed on.
     */
    public void getSegmentProperty(int segmentId, String tag, @NonNull float[] arrayValue, int segRotation) {
        if (PatchProxy.proxyVoid4Para(segmentId, tag, arrayValue, segRotation, this, XYBeautyEG.class, 33979)) {
            return;
        }
        m_XYMobilePipelineNative.xyGetSegmentProperty(segmentId, tag, arrayValue, segRotation);
    }

    public int setDefaultFontPath(String filePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(filePath, this, XYBeautyEG.class, 33960);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetDefaultFontPath(filePath);
    }

    public int setViewerDefaultFontPath(String filePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(filePath, this, XYBeautyEG.class, 33961);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetViewerDefaultFontPath(filePath);
    }

    /**
     * Returns the pipeline's int unchanged; createTextV2 below makes the same pipeline call but
     * returns the result as text.
     */
    public int createText(String content, String fontColor, float fontSize, float speed, boolean isRTL, boolean isMirror) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content, fontColor, fontSize, speed, isRTL,
                isMirror}, this, XYBeautyEG.class, 33956);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyCreateText(content, fontColor, fontSize, speed, isRTL, isMirror);
    }

    /**
     * The int result is turned into text: 3 becomes "3", 0 also takes the plain branch and becomes
     * "0", and -2001 becomes "errorCode:-2001". A proxied result is returned without this
     * formatting, so it must already be a String.
     */
    public String createTextV2(String content, String fontColor, float fontSize, float speed, boolean isRTL, boolean isMirror) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content, fontColor, fontSize, speed, isRTL,
                isMirror}, this, XYBeautyEG.class, 34058);
        if (result.isSupported) {
            return (String) result.result;
        }
        String ret;
        int idx = m_XYMobilePipelineNative.xyCreateText(content, fontColor, fontSize, speed, isRTL, isMirror);

        if(idx < 0) {
            ret = String.format("errorCode:%d", idx);
        } else {
            ret = String.valueOf(idx);
        }
        return ret;
    }

    /**
     * setTextProperty and getTextTextProperty both address a text by textID, type and tag; the
     * getter returns the pipeline's String as given.
     */
    public int setTextProperty(int textID, int type, String tag, String value) {
        PatchProxyResult result = PatchProxy.proxy4Para(textID, type, tag, value, this, XYBeautyEG.class, 33964);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetTextProperty(textID, type, tag, value);
    }

    public String getTextTextProperty(int textID, int type, String tag) {
        PatchProxyResult result = PatchProxy.proxy3Para(textID, type, tag, this, XYBeautyEG.class, 33966);
        if (result.isSupported) {
            return (String) result.result;
        }
        return m_XYMobilePipelineNative.xyGetTextProperty(textID, type, tag);
    }

    public int removeText(int textID) {
        PatchProxyResult result = PatchProxy.proxy1Para(textID, this, XYBeautyEG.class, 33968);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyRemoveText(textID);
    }

    /**
     * setOpenDebugLog and setMaxTextSize are void, so unlike setLogBlockConsole and setLogLevel
     * below they report no status.
     */
    public void setOpenDebugLog(boolean flag) {
        if (PatchProxy.proxyVoid1Para(flag, this, XYBeautyEG.class, 33985)) {
            return;
        }
        m_XYMobilePipelineNative.xySetOpenDebugLog(flag);
    }

    public void setMaxTextSize(int size) {
        if (PatchProxy.proxyVoid1Para(size, this, XYBeautyEG.class, 33984)) {
            return;
        }
        m_XYMobilePipelineNative.xySetMaxTextSize(size);
    }

    public int setLogBlockConsole(boolean blockConsole) {
        PatchProxyResult result = PatchProxy.proxy1Para(blockConsole, this, XYBeautyEG.class, 33994);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetLogBlockConsole(blockConsole);
    }


    public int setLogLevel(int level) {
        PatchProxyResult result = PatchProxy.proxy1Para(level, this, XYBeautyEG.class, 33995);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetLogLevel(level);
    }

    /**
     * Unlike the other listener setters below, this registers the caller's listener directly, with
     * no wrapper and no field kept in this class; null is forwarded as is.
     */
    public int setUpperInfoListener(@Nullable XHSUpperInfoListener listener) {
        PatchProxyResult result = PatchProxy.proxy1Para(listener, this, XYBeautyEG.class, 33992);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetUpperInfoListener(listener);
    }

    /**
     * Creates the XHSLogListenerImpl wrapper on the first call and reuses it afterwards, only
     * swapping the external listener inside it. The wrapper is registered again on every call.
     * Example: calling with listener A and then with B registers one wrapper twice, which now
     * holds B.
     */
    public int setUploadLogListener(XHSLogListener listener) {
        PatchProxyResult result = PatchProxy.proxy1Para(listener, this, XYBeautyEG.class, 33987);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (null == mLogListener) {
            mLogListener = new XHSLogListenerImpl();
        }
        mLogListener.setExternalLogListener(listener);
        return m_XYMobilePipelineNative.xySetUploadLogListener(mLogListener);
    }
    /**
     * Same wrap-and-reuse steps as setUploadLogListener, using XYSMBeautyUpdateListenerImpl and
     * setExternalListener.
     */
    public int setSMBeautyUpdateListener(XYSMBeautyUpdateListener listener) {
        PatchProxyResult result = PatchProxy.proxy1Para(listener, this, XYBeautyEG.class, 33988);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (null == mSMBeautyUpdateListener) {
            mSMBeautyUpdateListener = new XYSMBeautyUpdateListenerImpl();
        }
        mSMBeautyUpdateListener.setExternalListener(listener);
        return m_XYMobilePipelineNative.xySetSMBeautyUpdateListener(mSMBeautyUpdateListener);
    }
    /**
     * Same wrap-and-reuse steps, using XHSCostTimeListenerImpl.
     */
    public int setCostTimeListener(XHSCostTimeListener listener) {
        PatchProxyResult result = PatchProxy.proxy1Para(listener, this, XYBeautyEG.class, 34053);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (null == mCostTimeListener) {
            mCostTimeListener = new XHSCostTimeListenerImpl();
        }
        mCostTimeListener.setExternalCostTimeListener(listener);
        return m_XYMobilePipelineNative.xySetCostTimeListener(mCostTimeListener);
    }

    /**
     * Same wrap-and-reuse steps, using XHSErrorCodeListenerImpl.
     */
    public int setErrorCodeListener(XHSErrorCodeListener listener) {
        PatchProxyResult result = PatchProxy.proxy1Para(listener, this, XYBeautyEG.class, 34046);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (null == mErrorCodeListener) {
            mErrorCodeListener = new XHSErrorCodeListenerImpl();
        }
        mErrorCodeListener.setExternalErrorCodeListener(listener);
        return m_XYMobilePipelineNative.xySetErrorCodeListener(mErrorCodeListener);
    }

    /**
     * Same wrap-and-reuse steps, using XHSPrefabLoadListenerImpl.
     */
    public int setPrefabLoadListener(XHSPrefabLoadListener listener) {
        PatchProxyResult result = PatchProxy.proxy1Para(listener, this, XYBeautyEG.class, 34049);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (null == mPrefabLoadListener) {
            mPrefabLoadListener = new XHSPrefabLoadListenerImpl();
        }
        mPrefabLoadListener.setExternalPrefabLoadListener(listener);
        return m_XYMobilePipelineNative.xySetPrefabLoadListener(mPrefabLoadListener);
    }

    /**
     * Sets the background image by path in its own call, apart from createBackgroundLayer and
     * createBackgroundLayerV2 below.
     */
    public int setBackgroundLayerImagePath(String imagePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(imagePath, this, XYBeautyEG.class, 34016);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetBackgroundLayerImagePath(imagePath);
    }

    /**
     * createBackgroundLayer and createBackgroundLayerV2 share one signature but reach different
     * pipeline methods.
     */
    public int createBackgroundLayer(int width, int height, int view_numbers, boolean show_type) {
        PatchProxyResult result = PatchProxy.proxy4Para(width, height, view_numbers, show_type, this,
                XYBeautyEG.class, 34014);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyCreateBackgroundLayer(width, height, view_numbers, show_type);
    }

    public int createBackgroundLayerV2(int width, int height, int view_numbers, boolean show_type) {
        PatchProxyResult result = PatchProxy.proxy4Para(width, height, view_numbers, show_type, this,
                XYBeautyEG.class, 34015);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyCreateBackgroundLayerV2(width, height, view_numbers, show_type);
    }

    /**
     * Addresses an effect by both its effectID and a layerId; setEffectPath below instead takes an
     * effectID and an index.
     */
    public int removeEffect(int effectID, int layerId) {
        PatchProxyResult result = PatchProxy.proxy2Para(effectID, layerId, this, XYBeautyEG.class, 34083);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyRemoveEffect(effectID, layerId);
    }

    public int setEffectPath(int effectID, int index, String filePath) {
        PatchProxyResult result = PatchProxy.proxy3Para(effectID, index, filePath, this, XYBeautyEG.class, 34081);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetEffectPath(effectID, index, filePath);
    }

    public int setHighFrenquencyID(String highFrenquency) {
        PatchProxyResult result = PatchProxy.proxy1Para(highFrenquency, this, XYBeautyEG.class, 34055);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetHighFrenquencyID(highFrenquency);
    }

    /**
     * The caller owns propStates; its length is whatever the caller allocated and is not checked
     * here.
     */
    public int getCurrentPropStates(@NonNull boolean[] propStates) {
        PatchProxyResult result = PatchProxy.proxy1Para(propStates, this, XYBeautyEG.class, 33948);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyGetCurrentPropStates(propStates);
    }

    public void getOriginalTexWithTransform(int texId, int format, int width, int height) {
        if (PatchProxy.proxyVoid4Para(texId, format, width, height, this, XYBeautyEG.class, 33943)) {
            return;
        }
        m_XYMobilePipelineNative.xyGetOriginalTexWithTransform(texId, format, width, height);
    }

    /**
     * Reorders the arguments: the pipeline call takes width and height before angle, unlike this
     * method's own parameter list, so both lists must be kept in step when either one changes.
     */
    public void getOriginalTexWithTransformForCpu(@NonNull byte[] data, int format, int angle, int width, int height, int rotation) {
        if (PatchProxy.proxyVoid(new Object[]{data, format, angle, width, height, rotation}, this,
                XYBeautyEG.class, 33945)) {
            return;
        }
        m_XYMobilePipelineNative.xyGetOriginalTexWithTransformForCpu(data, format, width, height, angle, rotation);
    }

    public void getOriginalTexForImagePage(@NonNull byte[] data, int format, int width, int height) {
        if (PatchProxy.proxyVoid4Para(data, format, width, height, this, XYBeautyEG.class, 33946)) {
            return;
        }
        m_XYMobilePipelineNative.xyGetOriginalTexForImagePage(data, format, width, height);
    }

    /**
     * setLayerIndex and getLayerIndex address a layer by layerID; no index is cached on the Java
     * side, so getLayerIndex always asks the pipeline.
     */
    public int setLayerIndex(int layerID, int index) {
        PatchProxyResult result = PatchProxy.proxy2Para(layerID, index, this, XYBeautyEG.class, 34020);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetLayerIndex(layerID, index);
    }

    public int getLayerIndex(int layerID) {
        PatchProxyResult result = PatchProxy.proxy1Para(layerID, this, XYBeautyEG.class, 34022);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyGetLayerIndex(layerID);
    }

    /**
     * show_type is an int here but a boolean in createBackgroundLayer; each is forwarded in its
     * own type together with rotateType and the bUseLandDetect flag.
     */
    public int createNormalLayer(@NonNull byte[] imageData, int width, int height, int view_numbers, int show_type, int rotateType, boolean bUseLandDetect) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imageData, width, height, view_numbers, show_type,
                rotateType, bUseLandDetect}, this, XYBeautyEG.class, 34019);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyCreateNormalLayer(imageData, width, height, view_numbers, show_type, rotateType, bUseLandDetect);
    }

    /**
     * Both colour methods return the pipeline's String array as given; getExtractColorFrameImage
     * below goes to xyGetImageColor.
     */
    public String[] getIntelligentColor(@NonNull byte[] data, int width, int height, int channel, int format, int rotation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, width, height, channel, format, rotation},
                this, XYBeautyEG.class, 33953);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        return m_XYMobilePipelineNative.xyGetIntelligentColor(data, width, height, channel, format, rotation);
    }

    public String[] getExtractColorFrameImage(String path, int maxWidth, int maxHeight) {
        PatchProxyResult result = PatchProxy.proxy3Para(path, maxWidth, maxHeight, this, XYBeautyEG.class, 33952);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        return m_XYMobilePipelineNative.xyGetImageColor(path, maxWidth, maxHeight);
    }

    /**
     * The four comparison methods take the reference as a colour held in a long, an image path, a
     * texture with its size, or raw bytes with a type, and each returns the pipeline's int
     * unchanged.
     */
    public int processComparisonWithColor(long templateColor, String gfPath) {
        PatchProxyResult result = PatchProxy.proxy2Para(templateColor, gfPath, this, XYBeautyEG.class, 34067);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessComparisonWithColor(templateColor, gfPath);
    }

    public int processComparisonWithImagePath(String testImagePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(testImagePath, this, XYBeautyEG.class, 34066);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessComparisonWithImagePath(testImagePath);
    }

    public int processComparisonWithTexture(int inputTexId, int width, int height) {
        PatchProxyResult result = PatchProxy.proxy3Para(inputTexId, width, height, this, XYBeautyEG.class, 34071);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessComparisonWithTexture(inputTexId, width, height);
    }

    public int processComparisonWithImageData(byte[] imageData, int width, int height, int type) {
        PatchProxyResult result = PatchProxy.proxy4Para(imageData, width, height, type, this,
                XYBeautyEG.class, 34063);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyProcessComparisonWithImageData(imageData, width, height, type);
    }

    /**
     * The listener is passed straight to the pipeline along with both paths and useUpl; this class
     * keeps no reference to it.
     */
    public int pipelineSetSnapshotGraffitiLayerListener(String snapshotPath, String coverPath,
                                                        boolean useUpl,
                                                        XYBeautyEGSnapshotListener listener) {
        PatchProxyResult result = PatchProxy.proxy4Para(snapshotPath, coverPath, useUpl, listener, this,
                XYBeautyEG.class, 34073);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyPipelineSetSnapshotGraffitiLayerListener(snapshotPath, coverPath, useUpl, listener);
    }

    public int setGraffitiPureBackgroundImagePath(String imagePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(imagePath, this, XYBeautyEG.class, 34064);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetGraffitiPureBackgroundImagePath(imagePath);
    }

    public int xySetFxaaEnable(boolean enable) {
        PatchProxyResult result = PatchProxy.proxy1Para(enable, this, XYBeautyEG.class, 34040);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFxaa(enable);
    }

    public int xySetSegmentMaskMipmap(boolean enable) {
        PatchProxyResult result = PatchProxy.proxy1Para(enable, this, XYBeautyEG.class, 34037);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetMaskMipmap(enable);
    }

    /**
     * layerData is forwarded with its width, height, format, channel count and imageType; their
     * agreement with the array's length is not checked here.
     */
    public int xyUpdateLayerData(int layerID, byte[] layerData, int width, int height, int format, int channel,
                               int imageType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{layerID, layerData, width, height, format, channel,
                imageType}, this, XYBeautyEG.class, 34027);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyUpdateLayerData(layerID, layerData, width, height, format, channel, imageType);
    }

    /**
     * Add and remove take the same pair of resource IDs, while xyClearMainPartProtect below takes
     * only a sceneMode.
     */
    public int xyAddMainPartProtect(int mainPartResId, int mainRegionResId) {
        PatchProxyResult result = PatchProxy.proxy2Para(mainPartResId, mainRegionResId, this, XYBeautyEG.class, 34032);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyAddMainPartProtect(mainPartResId, mainRegionResId);
    }

    public int xyRemoveMainPartProtect(int mainPartResId, int mainRegionResId) {
        PatchProxyResult result = PatchProxy.proxy2Para(mainPartResId, mainRegionResId, this, XYBeautyEG.class, 34034);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyRemoveMainPartProtect(mainPartResId, mainRegionResId);
    }

    public int xyClearMainPartProtect(int sceneMode) {
        PatchProxyResult result = PatchProxy.proxy1Para(sceneMode, this, XYBeautyEG.class, 34036);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyClearMainPartProtect(sceneMode);
    }

    /**
     * resourceID comes from the caller. The int result is returned raw, whereas loadResourceV2
     * below formats the result of the same pipeline call as text.
     */
    public int loadResource(int resourceID, int resourceType, String url, float left, float top, boolean enableMipmap, boolean isAbsolutePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceID, resourceType, url, left, top,
                enableMipmap, isAbsolutePath}, this, XYBeautyEG.class, 33999);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyLoadResource(resourceID, resourceType, url, left, top, enableMipmap, isAbsolutePath);
    }

    /**
     * Example: a pipeline result of 7 becomes "7", and -4003 becomes "errorCode:-4003". A proxied
     * result skips this formatting and is returned as given.
     */
    public String loadResourceV2(int resourceID, int resourceType, String url, float left, float top, boolean enableMipmap, boolean isAbsolutePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceID, resourceType, url, left, top,
                enableMipmap, isAbsolutePath}, this, XYBeautyEG.class, 34056);
        if (result.isSupported) {
            return (String) result.result;
        }
        String ret;
        int idx = m_XYMobilePipelineNative.xyLoadResource(resourceID, resourceType, url, left, top, enableMipmap, isAbsolutePath);

        if(idx < 0) {
            ret = String.format("errorCode:%d", idx);
        } else {
            ret = String.valueOf(idx);
        }
        return ret;
    }

    /**
     * dataSize travels separately from outputData and is not compared with outputData.length here.
     * xyGetLayerOutputSize below returns an XYLayerSize for a layerID.
     */
    public int xyGetLayerData(int layerID, byte[] outputData, int dataSize, int formatType) {
        PatchProxyResult result = PatchProxy.proxy4Para(layerID, outputData, dataSize, formatType, this,
                XYBeautyEG.class, 34045);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyGetLayerData(layerID, outputData, dataSize, formatType);
    }

    public XYLayerSize xyGetLayerOutputSize(int layerID) {
        PatchProxyResult result = PatchProxy.proxy1Para(layerID, this, XYBeautyEG.class, 34044);
        if (result.isSupported) {
            return (XYLayerSize) result.result;
        }
        return m_XYMobilePipelineNative.xyGetLayerOutputSize(layerID);
    }

    public int xyRemoveSegmentInfos(int infoIndex) {
        PatchProxyResult result = PatchProxy.proxy1Para(infoIndex, this, XYBeautyEG.class, 34030);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyRemoveSegmentInfos(infoIndex);
    }

    /**
     * Mirrors setSegmentProperty and getSegmentProperty but goes to xySetPrefabProperty and
     * xyGetPrefabProperty. The getter likewise returns nothing and passes the caller's array on.
     */
    public int setPrefabProperty(int  prefabID, String  tag, String value) {
        PatchProxyResult result = PatchProxy.proxy3Para(prefabID, tag, value, this, XYBeautyEG.class, 33977);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetPrefabProperty(prefabID, tag, value);
    }

    public void getPrefabProperty(int prefabId, String tag, @NonNull float[] arrayValue, int segRotation) {
        if (PatchProxy.proxyVoid4Para(prefabId, tag, arrayValue, segRotation, this, XYBeautyEG.class, 33975)) {
            return;
        }
        m_XYMobilePipelineNative.xyGetPrefabProperty(prefabId, tag, arrayValue, segRotation);
    }

    //EveryThing about BeautyBody
    public int loadBodyModelByPath(String modelPath, boolean bDestroyWhenReset) {
        // Forwards to xyLoadBodyModeByPath; the AndFlag variant below adds one flag string and
        // uses its own pipeline method.
        PatchProxyResult result = PatchProxy.proxy2Para(modelPath, bDestroyWhenReset, this, XYBeautyEG.class, 33883);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyLoadBodyModeByPath(modelPath, bDestroyWhenReset);
    }

    public int loadBodyModelByPathAndFlag(String modelPath, boolean bDestroyWhenReset, String flag) {
        PatchProxyResult result = PatchProxy.proxy3Para(modelPath, bDestroyWhenReset, flag, this,
                XYBeautyEG.class, 33881);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xyLoadBodyModeByPathAndFlag(modelPath, bDestroyWhenReset, flag);
    }

    public int xySetBeautyType(boolean beautytype) {
        PatchProxyResult result = PatchProxy.proxy1Para(beautytype, this, XYBeautyEG.class, 33991);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetBeautyType(beautytype);
    }

    public void xySetBeautyVersion(int version) {
        if (PatchProxy.proxyVoid1Para(version, this, XYBeautyEG.class, 33986)) {
            return;
        }
        m_XYMobilePipelineNative.xySetBeautyVersion(version);
    }

    /**
     * xySetDowngradeCreate passes four floats and two ints in the order received, while
     * xySetDowngradeFPS passes a float and xySetFaceInfoControl an int, each through its own
     * pipeline method.
     */
    public int xySetDowngradeControl(int enable) {
        PatchProxyResult result = PatchProxy.proxy1Para(enable, this, XYBeautyEG.class, 33925);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetDowngradeControl(enable);
    }

    public int xySetDowngradeCreate(float H, float M, float thermal_Downgrade, float allScreenDownMinHighEnd_Level, int minFpsLevel, int back_buffer_max_frames) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{H, M, thermal_Downgrade,
                allScreenDownMinHighEnd_Level, minFpsLevel, back_buffer_max_frames}, this, XYBeautyEG.class, 33924);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetDowngradeCreate(H, M, thermal_Downgrade, allScreenDownMinHighEnd_Level, minFpsLevel, back_buffer_max_frames);
    }

    public int xySetDowngradeFPS(float fps) {
        PatchProxyResult result = PatchProxy.proxy1Para(fps, this, XYBeautyEG.class, 33926);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetDowngradeFPS(fps);
    }

    public int xySetFaceInfoControl(int fps) {
        PatchProxyResult result = PatchProxy.proxy1Para(fps, this, XYBeautyEG.class, 33927);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetFaceInfoControl(fps);
    }

    /**
     * Goes straight to the pipeline and does not touch mABTestMaps, so a later
     * initBeautyEGWithMainModel call, which passes only the map built by the constructor, does not
     * include a value set here.
     */
    public int setABTest(@NonNull String key, int value) {
        PatchProxyResult result = PatchProxy.proxy2Para(key, value, this, XYBeautyEG.class, 33879);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return m_XYMobilePipelineNative.xySetABTest(key, value);
    }

}
