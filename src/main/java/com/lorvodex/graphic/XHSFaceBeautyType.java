/*
 * Integer ids for face beauty, reshaping, eye and makeup, skin tone and further reshaping effects,
 * grouped by the section comments. They are plain int constants rather than an enum, so any int
 * compiles where one is expected, and nothing here keeps a value inside the defined set.
 */
package com.lorvodex.graphic;

public class XHSFaceBeautyType {
    //美颜 0 - 5
    public static final int XHS_SKIN_WHITENING = 0;
    /**
     * Whitening takes 0, which is also the default of an unset int field, so an uninitialised
     * beauty type reads as whitening.
     */
    public static final int XHS_SKIN_SMOOTH = 1;
    public static final int XHS_THIN_FACE = 2;
    public static final int XHS_NARROW_FACE = 3;

    public static final int XHS_SHORT_FACE = 4;
    public static final int XHS_BIG_EYE = 5;

    //微整形 6 ~ 18
    public static final int XHS_THIN_JAW_BONE = 6;
    /**
     * The 6 ~ 18 range is inclusive: 13 reshaping ids, from XHS_THIN_JAW_BONE at 6 up to
     * XHS_SMILE_CORNER_MOUTH at 18.
     */
    public static final int XHS_SHRINKAGE_PHILTRUM = 7;
    public static final int XHS_THIN_NOSE = 8;
    public static final int XHS_GROWTH_NOSE = 9;

    public static final int XHS_SHORT_CHIN = 10;
    public static final int XHS_EYE_DISTANCE = 11;
    public static final int XHS_MOUTH_RESHAPE = 12;
    public static final int XHS_OPEN_EYE_CORNER = 13;

    public static final int XHS_ROUND_EYE = 14;
    public static final int XHS_FOREHEAD_PLUMP = 15;
    public static final int XHS_RHINOPLASTY = 16;
    public static final int XHS_CHEEKBONES = 17;

    public static final int XHS_SMILE_CORNER_MOUTH = 18;

    //美目、美妆
    public static final int XHS_SPARKLE_EYE = 19;
    /**
     * This section has no stated range; it runs on from 19 to 30, twelve ids, directly after the
     * reshaping range.
     */
    public static final int XHS_WHITEN_TEENTH = 20;
    public static final int XHS_EYEBROWS_THICK = 21;
    public static final int XHS_EYEBROWS_POSITION = 22;
    public static final int XHS_EYE_ROTATE = 23;

    public static final int XHS_LIP_RUDDY = 24;
    public static final int XHS_LOCAL_EXFOLIATING_BLACK_EYE = 25;
    public static final int XHS_LOCAL_EXFOLIATING_NASOLABIAL_FOLDS = 26;
    public static final int XHS_GLOBAL_CLEAR = 27;
    public static final int XHS_AUTOLEVEL = 28;
    public static final int XHS_AUTOCONTRAST = 29;
    public static final int XHS_DENOISE = 30;

    //自然妆
    public static final int XHS_SKIN_NATURAL = 31;
    //冷白肌
    public static final int XHS_SKIN_COOL_WHITE = 32;
    //瓷白肌
    public static final int XHS_SKIN_PORCELAIN_WHITE = 33;
    //樱粉玉肌
    public static final int XHS_SKIN_PINK_WHITE = 34;
    //奶油杏肌
    public static final int XHS_SKIN_MILKY_APRICOT = 35;
    //暖白肌
    public static final int XHS_SKIN_WARM_WHITE = 36;
    //麦色
    public static final int XHS_SKIN_WHEAT_COLOR = 37;
    //深肤
    public static final int XHS_SKIN_TANNING = 38;

    //小头大头
    public static final int XHS_SMALL_HEAD = 40;
    /**
     * No constant takes 39: the skin tones stop at 38 (eight ids from 31) and this group starts at
     * 40, so a table indexed by these ids has an unused slot at 39.
     */
    public static final int XHS_GROWTH_ATRIUM = 41;
    //收腮
    public static final int XHS_SHRINK_UNDER_JAW = 42;
    public static final int XHS_EYES_ROOT_OF_NOSE = 43;
    public static final int XHS_WING_OF_NOSE_STRENGTHE = 44;
    //大小脸
    public static final int XHS_SMALL_FACE = 45;

    //V脸局部拉伸
    public static final int XHS_VFACE = 46;
    //额头局部拉伸
    public static final int XHS_FOREHEAD = 47;

    //眼睛位置
    public static final int XHS_EYE_POSITION = 48;

    //瞳孔
    public static final int XHS_PUPIL = 49;
    //内眼角
    public static final int XHS_INNER_CANTHUS = 50;
    //外眼角
    public static final int XHS_OUTER_CANTHUS = 51;
    //眼尾上扬
    public static final int XHS_EYETAIL_RAISED = 52;
    //眼皮下垂
    public static final int XHS_EYELID_LOWERED = 53;

    //鼻梁挺度
    public static final int XHS_NOSE_BRIDGE = 54;
    //鼻头大小、
    public static final int XHS_NOSE_TIP = 55;
    //鼻根高度
    public static final int XHS_NOSE_ROOT = 56;
    //鼻梁瑕疵修复程度
    public static final int XHS_NOSE_RHINOPLASTY = 57;

    //嘴唇微笑程度
    public static final int XHS_LIPS_SMILE = 58;
    //嘴唇厚度缩放
    public static final int XHS_LIP_AUGMENTATION = 59;

    //眉毛高度、
    public static final int XHS_EYEBROW_HEIGHT = 60;
    //眉毛厚度、
    public static final int XHS_EYEBROW_THICKNESS = 61;
    //眉间距
    public static final int XHS_EYEBROW_SAPCING = 62;
    //眉峰高度、
    public static final int XHS_EYEBROW_PEAK = 63;
    //眉毛长度、
    public static final int XHS_EYEBROW_LENGTH = 64;

    /**
     * The last two ids carry no section comment; 66 is the highest value, so the ids cover 0 to 66
     * with only 39 missing, 66 names in all.
     */
    public static final int XHS_EYEBROW_TILT = 65;

    public static final int XHS_HEAD_FACE = 66;
}
