/*
 * Static access to native edit settings: SettingKey names keys for a long-valued custom-setting
 * store, and a second pair of methods reads and writes the default video transition id. Each
 * method first lets PatchProxy handle the call and returns its result when supported; otherwise it
 * calls straight into native with no handle or validity check.
 */
package com.lorvodex.library.videoedit;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavEditSettings {

    /**
     * Key strings accepted by setCustomSetting and getCustomSetting; since those methods carry
     * only long values, yes/no settings such as DEFAULT_ADD_VIDEO_TRANS also travel as longs.
     */
    public static class SettingKey {
        public static String VIDEO_DEFAULT_TRANS_LEN = "v_trans_def_len"; //设置默认的新增视频转场的时间
        public static String AUDIO_DEFAULT_TRANS_LEN = "a_trans_def_len"; //设置默认的新增音频转场时间
        public static String MAX_EDIT_RESOLUTION = "max_edit_resolution"; //最大编辑分辨率
        public static String DEFAULT_ADD_VIDEO_TRANS = "default_add_v_trans"; //是否自动增加默认视频转场
        public static String DEFAULT_ADD_AUDIO_TRANS = "default_add_a_trans"; //是否自动增加默认音频转场
        public static String DEFAULT_IMAGE_LENGTH = "def_image_len"; //设置添加的静态图片的默认时间长度
        public static String THUMB_DEFAULT_WIDTH = "thumb_def_w"; //设置获取的缩略图默认宽度
        public static String THUMB_DEFAULT_HEIGHT = "thumb_def_h"; //设置获取的缩略图默认高度
        public static String INTERFACE_LOG_SWITCH = "interface_log_switch"; //设置接口调用日志开关
        public static String DEFAULT_TRANS_KEEP_MODEL ="trans_keep_model"; //设置默认转场长度确定方式
    }

    /**
     * Static natives with no object handle, so every call acts on the same native settings.
     */
    private static native boolean nativeSetCustomSetting(String key, long value);
    private static native long nativeGetCustomSetting(String key);
    private static native boolean nativeSetDefaultVideoTransId(String transId);
    private static native String nativeGetDefaultVideoTransId();

    /**
     * 函数功能：通过key字符串设置自定义全局设置项;
     * @param key  配套的key
     * @param value 当前key对应的设置值
     * @return 返回当前key值 设置是否成功
     */
    public static boolean setCustomSetting(String key, long value) {
        // The value is boxed only for PatchProxy; native receives the original long and returns
        // its success flag.
        PatchProxyResult result = PatchProxy.proxy2Para(key, new Long(value), null, XavEditSettings.class, 57521);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return nativeSetCustomSetting(key, value);
    }

    /**
     * 函数功能：通过key字符串获取自定义全局设置项
     * @param key  配套的key
     * @return 返回当前key对应的设置值
     */
    public static long getCustomSetting(String key) {
        // Returns whatever long native reports for the key.
        PatchProxyResult result = PatchProxy.proxy1Para(key, null, XavEditSettings.class, 57525);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        return nativeGetCustomSetting(key);
    }

    /**
     * 函数功能：设置默认视频转场id
     * @param transId 默认视频转场id
     * @return 返回设置是否成功
     */
    public static boolean setDefaultVideoTransId(String transId) {
        // Forwards transId unchanged and returns the native success flag.
        PatchProxyResult result = PatchProxy.proxy1Para(transId, null, XavEditSettings.class, 57529);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return nativeSetDefaultVideoTransId(transId);
    }

    /**
     * 函数功能：获取Native默认视频转场id
     * @return 返回默认转场id
     */
    public static String getDefaultVideoTransId() {
        // Returns the id string reported by native.
        PatchProxyResult result = PatchProxy.proxy0Para(null, XavEditSettings.class, 57527);
        if (result.isSupported) {
            return (String) result.result;
        }
        return nativeGetDefaultVideoTransId();
    }
}
