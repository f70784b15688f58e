/*
 * Sets and reads beauty and makeup effect intensities, plus a resource path, on a native object
 * through m_internalObject from XavBaseObject. Each effect is a Type entry whose int code is what
 * reaches native code; the string name stored beside it is not passed by these methods. Each
 * public method returns false or 0 without a native call when invalidObject() reports the object
 * unusable.
 */
package com.lorvodex.library.videoedit.capture;

import com.lorvodex.library.videoedit.internal.XavBaseObject;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavBeauty extends XavBaseObject {

    /**
     * Codes fall into groups: 1-7 for beauty_ entries, 10-15 for makeup_ entries, 20-38 for face
     * shape, and 100 for the on/off entry; numbers between the groups are unused.
     */
    public enum Type {
        SMOOTH(1, "beauty_smooth_adjustable_intensity"), // 磨皮
        WHITEN(2, "beauty_whiten_adjustable_intensity"), // 美白
        BRIGHT_EYE(3, "beauty_bright_eye_adjustable_intensity"), // 亮眼
        SHARP(4, "beauty_sharp_adjustable_intensity"), // 锐化
        REMOVE_EYE_BAG(5, "beauty_remove_eye_bag_adjustable_intensity"), // 去眼袋
        NASOLABIAL_FOLDS(6, "beauty_nasolabial_folds_adjustable_intensity"), // 祛法令纹
        BRIGHT_TEETH(7, "beauty_bright_teeth_adjustable_intensity"), // 亮牙

        CONTOUR(10, "makeup_xiurong_adjustable_intensity"), // 修容
        EYELASH(11, "makeup_eyelash_adjustable_intensity"), // 睫毛
        MOUTH(12, "makeup_mouth_adjustable_intensity"), // 口红
        BLUSH(13, "makeup_rouge_adjustable_intensity"), // 腮红
        PUPIL(14, "makeup_pupil_adjustable_intensity"), // 美瞳
        EYEBROW(15, "makeup_eyebrow_adjustable_intensity"), // 眉毛

        SHRINK_FACE(20, "beauty_shrinkface_adjustable_intensity"), // 大脸
        NARROW_FACE(21, "beauty_narrowface_adjustable_intensity"), // 瘦脸
        SHRINK_JAW(22, "beauty_shrinkjaw_adjustable_intensity"), // 大下巴
        ENLARGE_EYE(23, "beauty_enlargeeye_adjustable_intensity"), // 大眼
        SHRINK_CHEEKBONE(24, "beauty_shrinkcheekbone_adjustable_intensity"), // 大颧骨
        NARROW_NOSE(25, "beauty_narrownose_adjustable_intensity"), // 瘦鼻
        LONG_NOSE(26, "beauty_longnose_adjustable_intensity"), // 长鼻
        SHRINK_CHIN(27, "beauty_shrinkchin_adjustable_intensity"), // 大下巴
        EYES_DISTANCE(28, "beauty_eyesdistance_adjustable_intensity"), // 眼距
        ENLARGE_MOUTH(29, "beauty_enlargemouth_adjustable_intensity"), // 嘴型
        OUTER_CANTHUS(30, "beauty_outercanthus_adjustable_intensity"), // 圆眼角
        ROUND_EYE(31, "beauty_roundeye_adjustable_intensity"), // 下眼角
        HAIRLINE(32, "beauty_hairline_adjustable_intensity"), // 发际线
        NOSE_PROFILE(33, "beauty_noseprofile_adjustable_intensity"), // 鼻侧影
        APPLE_MUSCLE(34, "beauty_applemusle_adjustable_intensity"), // 苹果肌
        EYE_ANGLE(35, "beauty_eyeangle_adjustable_intensity"),      // 眼角惨层
        SHRINK_UNDER_JAW(36, "beauty_shrinkunderjaw_intensity"),    // 下颌骨
        SHRINKAGE_PHILTRUM(37, "beauty_shrinkage_philtrum_intensity"), // 人中
        SMALL_HEAD(38, "beauty_small_head_intensity"),                // 头大小
        BEAUTY_ENABLE(100, "internal_beauty_enable");                 // 美颜开关

        private int value;
        private String typeName;
        /**
         * For example SMOOTH keeps value 1 and typeName "beauty_smooth_adjustable_intensity";
         * getValue returns the first and getTypeName the second.
         */
        Type(int value, String typeName) {
            this.value = value;
            this.typeName = typeName;
        }

        public int getValue() { return value; }
        public String getTypeName() { return typeName; }
    }

    /**
     * Native bridge: each call takes the handle, and intensities are sent as the Type code plus a
     * float.
     */
    private native boolean nativeSetResourcePath(long m_internalObject, String path);
    private native boolean nativeSetIntensity(long m_internalObject, int type, float v);
    private native float nativeGetIntensity(long m_internalObject, int type);

    // 设置资源路径
    public boolean setResourcePath(String path) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(path, this, XavBeauty.class, 58811);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // An invalid object gives false, the same result as a refusal from native code.
        if (invalidObject()) {
            return false;
        }
        return nativeSetResourcePath(m_internalObject, path);
    }

    // 设置特效程度
    public boolean setIntensity(Type type, float v) {
        // The float is boxed for PatchProxy; on the normal path it reaches native code unchanged,
        // with no clamping on the Java side.
        PatchProxyResult proxy = PatchProxy.proxy2Para(type, new Float(v), this, XavBeauty.class, 58812);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (invalidObject()) {
            return false;
        }
        // type must be non-null; for example setIntensity(Type.ENLARGE_EYE, 0.5f) sends code 23
        // and 0.5.
        return nativeSetIntensity(m_internalObject, type.getValue(), v);
    }

    // 获取特效程度
    public float getIntensity(Type type) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(type, this, XavBeauty.class, 58813);
        if(proxy.isSupported) {
            return (float) proxy.result;
        }

        // Returns 0 for an invalid object, so a 0 result does not prove the native intensity is 0.
        if (invalidObject()) {
            return 0;
        }
        return nativeGetIntensity(m_internalObject, type.getValue());
    }
}
