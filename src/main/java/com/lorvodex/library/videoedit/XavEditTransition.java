package com.lorvodex.library.videoedit;

import com.lorvodex.library.videoedit.internal.XavObject;
import com.lorvodex.xhs.log.XHSLog;

/**
 * Java wrapper over a native transition. Every accessor checks invalidObject() first and returns a
 * neutral default (empty string, 0, false or null) instead of passing the stored handle to native
 * code.
 */
public class XavEditTransition extends XavObject {
    private static String TAG = "XavEditTransition";

    /**
     * Out-parameter holder that native code fills in. It is a non-static inner class, so each
     * instance belongs to an enclosing XavEditTransition, and its private constructor means only
     * this class creates one.
     */
    public class RetValue{
        public float floatValue;
        public String stringValue;
        /**
         * Starting at 0 and "" keeps the fields readable even if native code leaves one of them
         * unset.
         */
        private RetValue(){
            floatValue = 0;
            stringValue = "";
        };
    }

    public String getTransFxId() {
        if (invalidObject()) {
            return "";
        } else {
            return nativeGetTransFxId(m_internalObject);
        }
    }

    public long getDuration() {
        if (invalidObject()) {
            return 0;
        } else {
            return nativeGetDuration(m_internalObject);
        }
    }

    public boolean setDuration(long duration) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeSetDuration(m_internalObject, duration);
        }
    }

    public boolean isTransitionKeepMode() {
        if (invalidObject()) {
            return false;
        } else {
            return nativeIsTransitionKeepMode(m_internalObject);
        }
    }

    /**
     * 获取特效的参数，int型  nameID：参数名称
     */
    public int getParamIntValue(String nameID) {
        if (invalidObject()) {
            return 0;
        } else {
            // The native getter returns a long, and the cast keeps only its low 32 bits, so values
            // outside the int range wrap.
            return (int) nativeGetParamIntValue(m_internalObject, nameID);
        }
    }

    /**
     * 设置特效的参数
     * @param nameID :参数名称
     * @param value
     * @return
     */
    public boolean setParamIntValue(String nameID, int value) {
        if (invalidObject()) {
            return false;
        } else {
            // The int widens to long for the native call without loss.
            return nativeSetParamIntValue(m_internalObject, nameID, value);
        }
    }

    /**
     * 获取特效的参数，浮点型  nameID：参数名称
     */
    public float getParamFloatValue(String nameID) {
        if (invalidObject()) {
            return 0f;
        } else {
            return nativeGetParamFloatValue(m_internalObject, nameID);
        }
    }

    /**
     * 设置特效的参数
     * @param nameID :参数名称
     * @param value
     * @return
     */
    public boolean setParamFloatValue(String nameID, float value) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeSetParamFloatValue(m_internalObject, nameID, value);
        }
    }

    /**
     * 获取特效的参数，bool型  nameID：参数名称
     */
    public boolean getParamBoolValue(String nameID) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeGetParamBoolValue(m_internalObject, nameID);
        }
    }

    /**
     * 设置特效的参数
     * @param nameID :参数名称
     * @param value
     * @return
     */
    public boolean setParamBoolValue(String nameID, boolean value) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeSetParamBoolValue(m_internalObject, nameID, value);
        }
    }

    /**
     * 获取特效的参数，字符串型  nameID：参数名称
     */
    public String getParamStringValue(String nameID) {
        if (invalidObject()) {
            // Unlike the other getters, this returns null rather than "" for an invalid object, so
            // callers must handle null.
            return null;
        } else {
            return nativeGetParamStringValue(m_internalObject, nameID);
        }
    }

    /**
     * 设置特效的参数
     * @param nameID :参数名称
     * @param stringId
     * @param needResort ：是否需要资源重排序
     * @return
     */
    public boolean setParamStringValue(String nameID, String stringId, boolean needResort) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeSetParamStringValue(m_internalObject, nameID, stringId, needResort);
        }
    }

    /**
     * Get Prefab Id for 3D Zeus Transition
     *
     * @return Prefab ID of the 3D prefab created, "" will be returned if failed.
     */
    public String zeusGetPrefabID() {
        if (invalidObject()) {
            return "";
        } else {
            return nativeZeusGetPrefabID(m_internalObject);
        }
    }

    /**
     * Load effect Zeus3D to transition
     *
     * @param sceneFilePath Scene file path
     * @return true for success, otherwise false.
     */
    public boolean zeusLoadEffect(String sceneFilePath, String effectPath) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeZeusLoadEffect(m_internalObject, sceneFilePath, effectPath);
        }
    }

    /**
     * Set string property value to specific Node
     *
     * @param nodeName  node name
     * @param path      property path
     * @param jsonValue value as json string
     * @return Boolean value. true for success, otherwise false.
     */
    public boolean zeusSetStringPropertyValue(String nodeName, String path, String jsonValue) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeZeusSetStringPropertyValue(m_internalObject, nodeName, path, jsonValue);
        }
    }

    /**
     * Fallback used when a caller passes no listener. It only logs, so without a listener a
     * failure shows up only as a 0 return.
     */
    private IGetValueListener   defaultGetValueCbk = new IGetValueListener(){
        public void OnError(int nError, String strDescription) {
            XHSLog.errorAppLog(TAG, "Missing error message: '" + strDescription + "'");
        }
    };

    public interface IGetValueListener {
        /**
         * @param nError       : 错误码
         * @param strDescription: 错误描述
         */
        void OnError(int nError, String strDescription);
    }
    /**
     * Get float property value of the specific node.
     *
     * @param nodeName    : node name
     * @param path        : property path
     * @param getValueCbk : notified on failure, a default listener is used when null
     * @return The property value, 0 if failed.
     */
    public float zeusGetFloatPropertyValue(String nodeName, String path, IGetValueListener getValueCbk) {
        // Replacing null here lets both error paths call OnError without their own null check.
        if (getValueCbk == null)
            getValueCbk = defaultGetValueCbk;
        if (invalidObject()) {
            getValueCbk.OnError(-1, "invalidObject for zeusGetFloatPropertyValue");
            return 0;
        } else {
            // Native code writes the result into retValue and reports success separately, so a
            // real 0.0 can be told apart from a failure only through the listener.
            RetValue retValue = new RetValue();
            // On failure retValue.floatValue is not read; the listener fires and 0 is returned.
            if (!nativeZeusGetFloatPropertyValue(m_internalObject, nodeName, path, retValue)) {
                getValueCbk.OnError(-1, "nativeZeusGetFloatPropertyValue return error");
                return 0;
            }
            return retValue.floatValue;
        }
    }

    /**
     * Every native method takes the handle held in m_internalObject as its first argument.
     */
    private native String nativeGetTransFxId(long pTrans);

    private native long nativeGetDuration(long pTrans);

    private native long nativeGetParamIntValue(long pTrans, String nameID);

    private native float nativeGetParamFloatValue(long pTrans, String nameID);

    private native boolean nativeGetParamBoolValue(long pTrans, String nameID);

    private native String nativeGetParamStringValue(long pTrans, String nameID);

    private native boolean nativeSetDuration(long pTrans, long duration);

    private native boolean nativeIsTransitionKeepMode(long pTrans);

    private native boolean nativeSetParamIntValue(long pTrans, String nameID, long value);

    private native boolean nativeSetParamFloatValue(long pTrans, String nameID, float value);

    private native boolean nativeSetParamBoolValue(long pTrans, String nameID, boolean value);

    private native boolean nativeSetParamStringValue(long pTrans, String nameID, String value, boolean needResort);

    private native String nativeZeusGetPrefabID(long obj);

    private native boolean nativeZeusLoadEffect(long obj, String sceneFilePath, String effect);

    private native boolean nativeZeusSetStringPropertyValue(long obj, String nodeName, String path, String jsonValue);

    private native boolean nativeZeusGetFloatPropertyValue(long obj, String nodeName, String path, RetValue retValue);

}
