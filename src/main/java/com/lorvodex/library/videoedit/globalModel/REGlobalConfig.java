/*
 * Bridges the app's experiment and configuration values into the native editing SDK, and forwards
 * SDK logging to a Java listener. Callers first register listeners with registerSDKConfigInfo,
 * which stores them in static fields only on its first call. loadSDKConfigInfo later asks native
 * code which device and AB keys it wants, looks up each value, and sends each non-empty value back
 * through nativeSetExperimentKeyValue. Values come from the registered listener or, when an
 * experiment switch is on, from the experiment and config centers. Registration and loading are
 * synchronized and guarded by flags, so repeated calls return the stored outcome; every method
 * first offers the call to PatchProxy and returns its result when it reports isSupported.
 */
package com.lorvodex.library.videoedit.globalModel;

import android.util.Pair;

import com.lorvodex.abtest.XYExperimentKt;
import com.lorvodex.configcenter.ConfigKt;
import com.lorvodex.library.videoedit.callback.IXavExperimentInfoListener;
import com.lorvodex.library.videoedit.callback.IXavLogListener;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;

public class REGlobalConfig {
    public static final String TAG = "REGlobalConfig";
    /**
     * Source of values for the listener-based load path; it stays null until setExpListener
     * receives a non-null listener, and loadExperimentInfo returns false while it is null.
     */
    private static IXavExperimentInfoListener m_expListener;
    private static IXavLogListener m_logListener;
    /**
     * Native log level, kept within 1..4: the static block starts it at 2, and setLogInfoConfig
     * maps any other input to 2.
     */
    private static int m_level;
    private static boolean m_isBlock;
    /**
     * Set by the first registerSDKConfigInfo call and never cleared, so later registrations change
     * nothing, even when the first call passed null listeners that were rejected.
     */
    private static boolean m_registerConfiExpFlag;
    /**
     * Becomes true only when a load attempt in loadSDKConfigInfo reports success; while it is
     * false, each loadSDKConfigInfo call runs the whole load again.
     */
    private static boolean m_sdkConfigLoaded;

    /**
     * Type codes passed to the native experiment calls: values from the experiment center or
     * getABConfigValue go out as 0, and values from the config center or getConfigValue go out as
     * 1.
     */
    public static final int ABExperiment     = 0;
    public static final int DeviceExperiment = 1;

    private native static void nativeSetDeviceLevel(int _level);
    private native static String nativeGetVersionId();
    private native static void nativeSetExperimentKeyValue(String _key, String _value, int _type);
    private native static void nativeLoadLogListener(IXavLogListener _listener, boolean _isBlock, int level);
    private native static float nativeGetHDRLightValue();
    private native static boolean nativeEnableHDRPreview();
    private native static ArrayList<String> nativeGetExperimentFlag(int _expTy);
    private native static ArrayList<Pair<String,String>> nativeGetExperimentFlagAndValue(int _expTy);
    private native static String nativeGetExperimentValue(int _expTy, String _key);

    static {
        // Loads the native libraries in this order before any native method of the class can run,
        // then sets the defaults: no listeners, level 2, non-blocking, nothing registered or
        // loaded.
        RedLinkerHelper helper = RedLinkerHelper.INSTANCE;
        helper.loadLibrary("c++_shared");
        helper.loadLibrary("InsightWrapper");
        helper.loadLibrary("zeusEngine");
        helper.loadLibrary("ares");
        m_expListener       = null;
        m_logListener       = null;
        m_level             = 2;
        m_isBlock           = false;
        m_registerConfiExpFlag = false;
        m_sdkConfigLoaded   = false;
    }

    public static void setDeviceLevel(int _level) {
        // The level is boxed only because PatchProxy takes Object arguments; when the proxy
        // handles the call, the native setter is skipped.
        if (PatchProxy.proxyVoid1Para(new Integer(_level), null, REGlobalConfig.class, 59704)) {
            return;
        }
        nativeSetDeviceLevel(_level);
    }

    public static String getVersionId() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, REGlobalConfig.class, 59703);
        if (result.isSupported) {
            return (String) result.result;
        }
        return nativeGetVersionId();
    }

    public static void setExperimentKeyValue(String _key, String _value, int _type) {
        if (PatchProxy.proxyVoid3Para(_key, _value, new Integer(_type), null, REGlobalConfig.class, 59705)) {
            return;
        }
        XHSLog.debugAppLog(TAG ,"resdk experiment key=" + _key + " value=" + _value + " type=" + _type);
        nativeSetExperimentKeyValue(_key, _value, _type);
    }

    private static void setExpListener(IXavExperimentInfoListener m_expListener) {
        if (PatchProxy.proxyVoid1Para(m_expListener, null, REGlobalConfig.class, 59730)) {
            return;
        }
        // The parameter shadows the static field, so the store below has to qualify it with the
        // class name. A null listener is logged and leaves any earlier listener in place.
        if (m_expListener == null) {
            XHSLog.errorAppLog(TAG, "exp listener is null");
            return ;
        }

        REGlobalConfig.m_expListener = m_expListener;
    }

    public static float getHDRLightValue() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, REGlobalConfig.class, 59711);
        if (result.isSupported) {
            // The proxy result is unboxed, so it must be a non-null Float.
            return (Float) result.result;
        }
        return nativeGetHDRLightValue();
    }

    public static boolean enableHDRPreview() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, REGlobalConfig.class, 59709);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return nativeEnableHDRPreview();
    }

    /**
     * Returns the keys that native code wants values for, for the given type code. A null list
     * from native is logged and returned as null; the load paths in this class treat null as an
     * empty list.
     */
    public static ArrayList<String> getExperimentFlag(int _expTy) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(_expTy), null, REGlobalConfig.class, 59707);
        if (result.isSupported) {
            return (ArrayList<String>) result.result;
        }
        ArrayList<String> list = nativeGetExperimentFlag(_expTy);
        if (list == null) {
            XHSLog.errorAppLog(TAG, "get experiment flag list failed");
            return null;
        }

        return list;
    }

    public static ArrayList<Pair<String,String>> getExperimentFlagAndValue(int _expTy) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(_expTy), null, REGlobalConfig.class, 59708);
        if (result.isSupported) {
            return (ArrayList<Pair<String,String>>) result.result;
        }
        ArrayList<Pair<String,String>> list = nativeGetExperimentFlagAndValue(_expTy);
        if (list == null) {
            XHSLog.errorAppLog(TAG, "get experiment flag list failed");
            return null;
        }

        return list;
    }

    public static String getExperimentValue(int _expTy, String _key) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(_expTy), _key, null, REGlobalConfig.class, 59712);
        if (result.isSupported) {
            return (String) result.result;
        }
        return nativeGetExperimentValue(_expTy, _key);
    }

    // Reads the flag lists from the SDK and fills their values from the registered listener
    private static boolean loadExperimentInfo() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, REGlobalConfig.class, 59734);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A listener must already be registered. Without one this returns false, which leaves
        // m_sdkConfigLoaded false so a later loadSDKConfigInfo call tries again.
        if (m_expListener == null) {
            XHSLog.errorAppLog(TAG, "setting experiment listener firstly");
            return false;
        }
        // Device keys are resolved through getConfigValue and AB keys through getABConfigValue,
        // and each value is sent with its matching type code.
        ArrayList<String> expList   = getExperimentFlag(DeviceExperiment);
        ArrayList<String> expList2  = getExperimentFlag(ABExperiment);

        for (int i = 0; expList != null && i < expList.size(); ++i) {
            String _key     = expList.get(i);
            String _value   = m_expListener.getConfigValue(_key);

            // Null or empty values are only logged and not sent, so that key gets no value from
            // this pass. For example, key k with value "" is skipped.
            if (_value == null || _value.isEmpty()) {
                XHSLog.errorAppLog(TAG, "exp value is null");
            } else {
                nativeSetExperimentKeyValue(_key, _value, DeviceExperiment);
            }

            XHSLog.errorAppLog(TAG, "config experiemnt info key=" + _key + " value=" + _value);
        }

        for (int i = 0; expList2 != null && i < expList2.size(); ++i) {
            String _key     = expList2.get(i);
            String _value   = m_expListener.getABConfigValue(_key);

            if (_value == null || _value.isEmpty()) {
                XHSLog.errorAppLog(TAG, "exp value is null");
            } else {
                nativeSetExperimentKeyValue(_key, _value, ABExperiment);
            }

            XHSLog.errorAppLog(TAG, "ab experiemnt info key=" + _key + " value=" + _value);
        }

        // Returns true even when both lists were null or every value was skipped; the only false
        // outcome is a missing listener.
        return true;
    }

    private static void setLogInfoConfig(IXavLogListener _listener, boolean _isBlock, int _level) {
        if (PatchProxy.proxyVoid3Para(_listener, new Boolean(_isBlock), new Integer(_level), null, REGlobalConfig.class,
                59731)) {
            return;
        }
        // A null log listener returns before level and blocking mode are stored, so both keep
        // their earlier values.
        if (_listener == null) {
            XHSLog.errorAppLog(TAG, "log listener is null");
            return ;
        }
        // Example: a level of 0 or 5 is stored as 2, while 3 is kept.
        m_level= (_level == 1 || _level == 2 ||
                _level == 3 || _level == 4) ? _level : 2;
        m_isBlock   = _isBlock;
        m_logListener = _listener;
    }

    private static void loadLogInfo() {
        if (PatchProxy.proxyVoid0Para(null, REGlobalConfig.class, 59733)) {
            return;
        }
        // Nothing reaches native code until a log listener has been registered.
        if (m_logListener == null) {
            XHSLog.errorAppLog(TAG, "log listener is null");
            return ;
        }
        nativeLoadLogListener(m_logListener, m_isBlock, m_level);
    }

    /**
     * Without a proxy result this returns true on every call. The first call stores whichever
     * listeners are non-null and sets the flag; later calls skip storing entirely.
     */
    public static synchronized boolean registerSDKConfigInfo(IXavExperimentInfoListener _listener,
                                                IXavLogListener _log, boolean _isBlock, int _level) {
        PatchProxyResult result = PatchProxy.proxy4Para(_listener, _log, new Boolean(_isBlock), new Integer(_level), null,
                REGlobalConfig.class, 59714);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!m_registerConfiExpFlag) {
            setExpListener(_listener);
            setLogInfoConfig(_log, _isBlock, _level);
            m_registerConfiExpFlag = true;
            XHSLog.errorAppLog(TAG, "register exp and log listener");
        }

        return m_registerConfiExpFlag;
    }

    public static synchronized boolean loadSDKConfigInfo() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, REGlobalConfig.class, 59717);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!m_sdkConfigLoaded) {
            boolean loadExp;

            // The experiment switch, false by default, chooses the path. When it is on, values
            // come from the experiment and config centers and the attempt always counts as
            // success; when it is off, the registered listener supplies them and may report
            // failure.
            if (XYExperimentKt.getXyExperiment().getValue("ves_c_andr_use_new_load_exp_config", Boolean.class, Boolean.FALSE).booleanValue()) {
                loadExp = true;
                XHSLog.debugAppLog(TAG, "use new load exp config");
                tryLoadConfigInfoNew();
            } else {
                loadExp = loadExperimentInfo();
            }
            // The log listener is handed to native code on every load attempt, including attempts
            // whose experiment load fails.
            loadLogInfo();
            m_sdkConfigLoaded = loadExp;
            XHSLog.debugAppLog(TAG, "check exp and log loaded loadExp=" + loadExp);
        }

        return m_sdkConfigLoaded;
    }

    /**
     * Returns false only when listeners are registered and loading fails. The unregistered case is
     * logged but still returns true, so RERunTime.start goes on without configuration.
     */
    public static boolean tryLoadConfigInfo() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, REGlobalConfig.class, 59720);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (configInfoIsRegister()) {
            XHSLog.errorAppLog(TAG, "load exp and log info");
            if (!loadSDKConfigInfo()) {
                XHSLog.errorAppLog(TAG, "load sdk config failure");
                return false;
            }
        } else {
            XHSLog.errorAppLog(TAG, "exp and log unregister, that will lead unknown error");
        }

        return true;

    }

    public static void loadExperiment(String _key) {
        if (PatchProxy.proxyVoid1Para(_key, null, REGlobalConfig.class, 59724)) {
            return;
        }
        // The experiment center is read with "" as the default, so a missing key yields an empty
        // value and nothing is sent. Values found here are always sent as ABExperiment.
        String _value = XYExperimentKt.getXyExperiment().getValue(_key, String.class, "");
        if (!_value.isEmpty()) {
            nativeSetExperimentKeyValue(_key, _value, ABExperiment);
            XHSLog.errorAppLog(TAG, "load exp key=" + _key + " value=" + _value);
        } else {
            XHSLog.errorAppLog(TAG, "load exp key=" + _key + " failed, value is null or empty");
        }
    }

    public static void loadConfig(String _key) {
        if (PatchProxy.proxyVoid1Para(_key, null, REGlobalConfig.class, 59726)) {
            return;
        }
        // Config-center values are sent as DeviceExperiment, unlike the experiment-center values
        // in loadExperiment.
        String _value = ConfigKt.getDefaultCenter().getValue(_key, String.class, "");
        if (!_value.isEmpty()) {
            nativeSetExperimentKeyValue(_key, _value, DeviceExperiment);
            XHSLog.errorAppLog(TAG, "load config key=" + _key + " value=" + _value);
        } else {
            XHSLog.errorAppLog(TAG, "load config key=" + _key + " failed, value is null or empty");
        }
    }

    public static void loadExperimentFromList(ArrayList<String> _expList) {
        if (PatchProxy.proxyVoid1Para(_expList, null, REGlobalConfig.class, 59727)) {
            return;
        }
        // The list must be non-null; tryLoadConfigInfoNew checks for null before calling this.
        for (String key: _expList) {
            loadExperiment(key);
        }
    }

    public static void loadConfigFromList(ArrayList<String> _configList) {
        if (PatchProxy.proxyVoid1Para(_configList, null, REGlobalConfig.class, 59729)) {
            return;
        }
        for (String key: _configList) {
            loadConfig(key);
        }
    }
    /**
     * AB keys are filled from the experiment center and device keys from the config center. A null
     * key list from native skips only that half.
     */
    public static void tryLoadConfigInfoNew() {
        if (PatchProxy.proxyVoid0Para(null, REGlobalConfig.class, 59722)) {
            return;
        }
        ArrayList<String> expList   = getExperimentFlag(ABExperiment);
        if (expList != null) {
            loadExperimentFromList(expList);
        }
        ArrayList<String> cfgList   = getExperimentFlag(DeviceExperiment);
        if (cfgList != null) {
            loadConfigFromList(cfgList);
        }

    }

    /**
     * Reports whether registerSDKConfigInfo has run, not whether the listeners it received were
     * non-null.
     */
    public static boolean configInfoIsRegister() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, REGlobalConfig.class, 59719);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return m_registerConfiExpFlag;
    }
}
