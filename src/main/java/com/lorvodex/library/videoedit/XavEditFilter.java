/*
 * Wraps one native video-edit filter, reached through the handle m_internalObject inherited from
 * XavObject, and exposes its timing, typed parameters, key frames, z-order, render order and a
 * family of "zeus" element, prefab and animation operations. Each wrapper method first offers its
 * arguments to PatchProxy and, when the result is supported (or the void variant returns true),
 * uses that result and runs nothing else. Otherwise instance wrappers check invalidObject() and
 * return a fixed fallback value when it reports true, and only then forward to the matching native
 * method with the handle. Static zeus setters take no handle and go straight to native.
 */
package com.lorvodex.library.videoedit;

import com.lorvodex.library.videoedit.callback.IXavZeusUpperInfoListener;
import com.lorvodex.library.videoedit.internal.XavObject;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class XavEditFilter extends XavObject {

    /**
     * Log tag used by the default error listener, equal to the class's simple name.
     */
    private static String TAG = XavEditFilter.class.getSimpleName();

    /**
     * Failure callback for the two zeus getters; both report through it with code -1 and a
     * message, then return their own fallback value.
     */
    public interface IGetValueListener {
        public void OnError(int desc, String description);
    }

    /**
     * Out-parameter holder handed to the native zeus getters; zeusGetFloatPropertyValue reads
     * floatValue and zeusGetPropertyValueWithIndex reads stringValue, but only after the native
     * call returns true. As a non-static inner class, each holder is bound to an enclosing filter
     * instance.
     */
    public class RetValue {
        public float floatValue = 0.0f;
        public String stringValue = "";

        /**
         * Private, so holders can only be created inside XavEditFilter; each getter call makes a
         * fresh one.
         */
        private RetValue() {}
    }

    /**
     * Substituted whenever a caller passes a null listener to either zeus getter, so error
     * reporting never dereferences null; it only logs the message as an error under TAG.
     */
    private IGetValueListener defaultGetValueCbk = new IGetValueListener() {
        @Override
        public void OnError(int desc, String description) {
            // When PatchProxy handles the call, nothing is logged.
            if (PatchProxy.proxyVoid2Para(new Integer(desc), description, this, this.getClass(), 57394)) {
                return;
            }
            XHSLog.errorAppLog(TAG, "Missing error message: '" + description + "'");
        }
    };

    /**
     * Instance natives; each wrapper passes m_internalObject as the first argument, so they are
     * only reached after invalidObject() has reported false.
     */
    private native void nativeDestroy(long obj);
    private native String nativeGetFilterId(long obj);
    private native long nativeGetEffectIn(long obj);
    private native long nativeGetEffectOut(long obj);
    private native float nativeGetParamFloatValue(long obj, String param);
    private native long nativeGetParamIntValue(long obj, String param);
    private native boolean nativeGetParamBoolValue(long obj, String param);
    private native String nativeGetParamStringValue(long obj, String param);
    private native boolean nativeSetEffectIn(long obj, long effectIn);
    private native boolean nativeSetEffectOut(long obj, long effectOut);
    private native boolean nativeSetParamFloatValue(long obj, String param, float value);
    private native boolean nativeSetParamIntValue(long obj, String param, long value);
    private native boolean nativeSetParamBoolValue(long obj, String param, boolean value);
    private native boolean nativeSetParamStringValue(long obj, String param, String path, boolean resetOnSerialize);
    private native boolean nativeAddKeyFrame(long obj,  String param, long ts, float value);
    private native boolean nativeClearKeyFrames(long obj);
    private native boolean nativeSetZOrderWeight(long obj, int weight);
    private native int nativeGetZOrderWeight(long obj);
    private native void nativeSetTrackEffectRenderBeforeBackground(long obj, boolean flag);
    private native boolean nativeIsTrackEffectRenderBeforeBackground(long obj);

    /**
     * Static native factory that returns a filter object directly rather than a handle, which is
     * why createFilter has no validity check.
     */
    private static native XavEditFilter nativeCreateFilter(String filterId);

    private native boolean nativeZeusApplyAnimation(long filter, String animationFile, String element, String elementType, int animationIndex);
    public native int nativeZeusApplyAnimationAndReturnIndex(long filter, String animationFile, String element, String elementType);
    private native boolean nativeZeusApplyAnimationWithIndex(long filter, String animationFile, int animationIndex, String element, String elementType, int elementIndex);
    private native boolean nativeZeusContinueAnimation(long filter, String element);
    private native boolean nativeZeusDeletePrefab(long filter, String element);
    private native boolean nativeZeusDeleteAnimation(long filter, String element);
    private native boolean nativeZeusDeleteAnimationAtIndex(long filter, String element, int index);
    private native boolean nativeZeusSetLastTime(long filter, String element, int lastTime);
    private native boolean nativeZeusSetStartTime(long filter, String element, int startTime);
    private native boolean nativeZeusSetStringPropertyValue(long filter, String element, String property, String value);
    private native boolean nativeZeusGetFloatPropertyValue(long filter, String element, String property, RetValue retValue);
    private native boolean nativeZeusGetPropertyValueWithIndex(long filter, String element, int index, String property, RetValue retValue);
    private native String nativeZeusLoadEffect(long filter, String elementType, String configFile, int lastTime, int flag);
    private native String nativeZeusLoadText(long filter, String elementType, String text, String configFile, int lastTime, int flag);
    private native String nativeZeusLoadSprite(long filter, String elementType, String imageFile, int lastTime, int flag);
    private native String nativeZeusLoadEmptyEffect(long filter);
    private native boolean nativeZeusSetAnimationProperty(long filter, String name, String property, float value, int mode);
    private native boolean nativeZeusSetPropertyValueWithIndex(long filter, String element, int index, String property, String value);
    private native boolean nativeZeusResetAnimationToOrigin(long filter, String element);
    private native boolean nativeZeusViewerSetPrefabLayer(long filter, String element, int layer);

    /**
     * Static natives take no filter handle, so what they set is not tied to any single filter
     * instance.
     */
    private static native void nativeZeusSetUpperInfoListener(IXavZeusUpperInfoListener upperInfoListener);

    private static native void nativeZeusSetABTestKeyValue(String key, int value);

    private static native void nativeZeusSetHighFrequencyID(String id);

    private static native void nativeZeusSetLuaPath(String path);

    private static native void nativeZeusSetDefaultFontPath(String path);

    private static native void nativeZeusSetMaxTextSize(int maxTextWidth);

    /**
     * Registers the upper-info listener on the native side; like the other static zeus setters
     * there is no invalidObject() check because no handle is involved.
     */
    public static void zeusSetUpperInfoListener(IXavZeusUpperInfoListener upperInfoListener) {
        if (PatchProxy.proxyVoid1Para(upperInfoListener, null, XavEditFilter.class, 57452)) {
            return;
        }
        nativeZeusSetUpperInfoListener(upperInfoListener);
    }

    /**
     * Forwards a key and integer value; the int is boxed only for the PatchProxy call and reaches
     * native unchanged.
     */
    public static void zeusSetABTestKeyValue(String key, int value) {
        if (PatchProxy.proxyVoid2Para(key, new Integer(value), null, XavEditFilter.class, 57448)) {
            return;
        }
        nativeZeusSetABTestKeyValue(key, value);
    }

    /**
     * Forwards the id string unchanged after the PatchProxy check.
     */
    public static void zeusSetHighFrequencyID(String id) {
        if (PatchProxy.proxyVoid1Para(id, null, XavEditFilter.class, 57450)) {
            return;
        }
        nativeZeusSetHighFrequencyID(id);
    }

    /**
     * Forwards the path string unchanged after the PatchProxy check.
     */
    public static void zeusSetLuaPath(String path) {
        if (PatchProxy.proxyVoid1Para(path, null, XavEditFilter.class, 57453)) {
            return;
        }
        nativeZeusSetLuaPath(path);
    }

    /**
     * Forwards the font path unchanged after the PatchProxy check.
     */
    public static void zeusSetDefaultFontPath(String path) {
        if (PatchProxy.proxyVoid1Para(path, null, XavEditFilter.class, 57454)) {
            return;
        }
        nativeZeusSetDefaultFontPath(path);
    }

    /**
     * Forwards maxTextWidth unchanged to the native max-text-size setter.
     */
    public static void zeusSetMaxTextSize(int maxTextWidth) {
        if (PatchProxy.proxyVoid1Para(new Integer(maxTextWidth), null, XavEditFilter.class, 57455)) {
            return;
        }
        nativeZeusSetMaxTextSize(maxTextWidth);
    }

    /**
     * Builds a filter from a spec string: an empty string returns null without reaching native,
     * e.g. createFilter("") gives null, while any other value returns whatever the native factory
     * gives. Callers should check for null before using the filter.
     */
    public static XavEditFilter createFilter(String specs) {
        PatchProxyResult result = PatchProxy.proxy1Para(specs, null, XavEditFilter.class, 57412);
        if (result.isSupported) {
            return (XavEditFilter) result.result;
        } else if (specs.isEmpty()) {
            return null;
        } else {
            return nativeCreateFilter(specs);
        }
    }

    /**
     * elementIndex is passed in the native method's animationIndex position; returns false when
     * the handle is invalid, otherwise the native success flag.
     */
    public boolean zeusApplyAnimation(String configFile, String elementName, String elementType, int elementIndex) {
        PatchProxyResult result = PatchProxy.proxy4Para(configFile, elementName, elementType, new Integer(elementIndex), this, XavEditFilter.class, 57470);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusApplyAnimation(m_internalObject, configFile, elementName, elementType, elementIndex);
        }
    }

    /**
     * Returns -1 when the handle is invalid, otherwise the integer produced by the native call.
     */
    public int zeusApplyAnimationAndReturnIndex(String configFile, String elementName, String elementType) {
        PatchProxyResult result = PatchProxy.proxy3Para(configFile, elementName, elementType, this, XavEditFilter.class, 57473);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (invalidObject()) {
            return -1;
        } else {
            return nativeZeusApplyAnimationAndReturnIndex(m_internalObject, configFile, elementName, elementType);
        }
    }

    /**
     * Arguments reach native in the same order they arrive; false when the handle is invalid.
     */
    public boolean zeusApplyAnimationWithIndex(String configFile, int animationIndex, String elementName, String elementType, int elementIndex) {
        PatchProxyResult result = PatchProxy.proxy5Para(configFile, new Integer(animationIndex), elementName, elementType, new Integer(elementIndex), this, XavEditFilter.class, 57472);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusApplyAnimationWithIndex(m_internalObject, configFile, animationIndex, elementName, elementType, elementIndex);
        }
    }

    /**
     * 用于从当前指定的位置，继续执行相应的动画
     *
     * @param elementName 当前执行的动画在特效中的作用域(element)名称。
     */
    public boolean zeusContinueAnimation(String elementName) {
        // Returns the PatchProxy result if supported, false for an invalid handle, otherwise the
        // native success flag.
        PatchProxyResult result = PatchProxy.proxy1Para(elementName, this, XavEditFilter.class, 57477);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusContinueAnimation(m_internalObject, elementName);
        }
    }

    /**
     * 删除预制文件，采用的是执行(继续执行)预制时的实例名，而不是带有“@”符的固定名。
     *
     * @param instanceName 在特效中的作用域(element)名称。
     */
    public boolean zeusDeletePrefab(String instanceName) {
        // The native call sits after the if-chain instead of in an else, but behaves the same
        // because both earlier branches return.
        PatchProxyResult result = PatchProxy.proxy1Para(instanceName, this, XavEditFilter.class, 57461);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        }
        return nativeZeusDeletePrefab(m_internalObject, instanceName);
    }

    /**
     * 此接口用于删除某一项动画
     *
     * @param elementName 当前执行的动画在特效中的作用域(element)名称。
     */
    public boolean zeusDeleteAnimation(String elementName) {
        // Same three-step pattern: PatchProxy result, false for an invalid handle, else the native
        // result.
        PatchProxyResult result = PatchProxy.proxy1Para(elementName, this, XavEditFilter.class, 57471);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusDeleteAnimation(m_internalObject, elementName);
        }
    }

    /**
     * Removes by element name plus index; false when the handle is invalid.
     */
    public boolean zeusDeleteAnimationAtIndex(String elementName, int index) {
        PatchProxyResult result = PatchProxy.proxy2Para(elementName, new Integer(index), this, XavEditFilter.class, 57475);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusDeleteAnimationAtIndex(m_internalObject, elementName, index);
        }
    }

    /**
     * 设置元素的动画最后时间
     *
     * @param elementName 在特效中的作用域(element)名称
     */
    public boolean zeusSetLastTime(String elementName, int lastTime) {
        // Forwards lastTime unchanged with the element name; false when the handle is invalid.
        PatchProxyResult result = PatchProxy.proxy2Para(elementName, new Integer(lastTime), this, XavEditFilter.class, 57463);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusSetLastTime(m_internalObject, elementName, lastTime);
        }
    }

    /**
     * 设置元素的动画开始时间
     *
     * @param elementName 在特效中的作用域(element)名称
     */
    public boolean zeusSetStartTime(String elementName, int startTime) {
        // Forwards startTime unchanged with the element name; false when the handle is invalid.
        PatchProxyResult result = PatchProxy.proxy2Para(elementName, new Integer(startTime), this, XavEditFilter.class, 57462);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusSetStartTime(m_internalObject, elementName, startTime);
        }
    }

    /**
     * @param elementName    在特效中的作用域(element)名称
     * @param propertyString 需要设置的元素内属性信息
     * @param values         要设置的属性值
     */
    public boolean zeusSetStringPropertyValue(String elementName, String propertyString, String values) {
        // All three strings go to native unchanged; false when the handle is invalid.
        PatchProxyResult result = PatchProxy.proxy3Para(elementName, propertyString, values, this, XavEditFilter.class, 57466);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusSetStringPropertyValue(m_internalObject, elementName, propertyString, values);
        }
    }

    /**
     * Indexed variant of the string-property setter; elementIndex reaches native between the
     * element name and property name.
     */
    public boolean zeusSetPropertyValueWithIndex(String elementName, int elementIndex, String property, String value) {
        PatchProxyResult result = PatchProxy.proxy4Para(elementName, new Integer(elementIndex), property, value, this, XavEditFilter.class, 57468);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusSetPropertyValueWithIndex(m_internalObject, elementName, elementIndex, property, value);
        }
    }

    /**
     * 获取指定的属性值，目前仅支持float类型的属性值， 如需获取其它类型，请根据具体情况来区别处理。
     *
     * @param elementName    在特效中的作用域(element)名称
     * @param propertyString 需要检索的元素内属性信息
     * @param valueListener  出错时的回调，为空时使用默认回调
     */
    public float zeusGetFloatPropertyValue(String elementName, String propertyString, IGetValueListener valueListener) {
        // Order: PatchProxy first; then a null listener is swapped for the default; an invalid
        // handle reports OnError(-1, ...) and returns 0.0f; otherwise a new RetValue is filled by
        // native and its floatValue returned on true, while false reports OnError and returns
        // 0.0f. Since 0.0f can also be a real value, the listener is the only signal of failure.
        PatchProxyResult result = PatchProxy.proxy3Para(elementName, propertyString, valueListener, this, XavEditFilter.class, 57464);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        // Swapped in before the handle check so the invalid-handle error also has a listener to
        // report to.
        if (valueListener == null) {
            valueListener = defaultGetValueCbk;
        }
        if (invalidObject()) {
            valueListener.OnError(-1, "invalidObject for zeusGetFloatPropertyValue");
            return 0.0f;
        }
        // A fresh holder per call keeps values from earlier calls from being returned.
        RetValue retValue = new RetValue();
        if (nativeZeusGetFloatPropertyValue(m_internalObject, elementName, propertyString, retValue)) {
            return retValue.floatValue;
        }
        valueListener.OnError(-1, "nativeZeusGetFloatPropertyValue return error");
        return 0.0f;
    }

    /**
     * Same flow as zeusGetFloatPropertyValue but returns stringValue on success and "" on every
     * failure path, with elementIndex passed to native after the element name.
     */
    public String zeusGetPropertyValueWithIndex(String elementName, int elementIndex, String property, IGetValueListener valueListener) {
        PatchProxyResult result = PatchProxy.proxy4Para(elementName, new Integer(elementIndex), property, valueListener, this, XavEditFilter.class, 57467);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (valueListener == null) {
            valueListener = defaultGetValueCbk;
        }
        if (invalidObject()) {
            valueListener.OnError(-1, "invalidObject for zeusGetFloatPropertyValue");
            return "";
        }
        RetValue retValue = new RetValue();
        if (nativeZeusGetPropertyValueWithIndex(m_internalObject, elementName, elementIndex, property, retValue)) {
            return retValue.stringValue;
        }
        valueListener.OnError(-1, "nativeZeusGetFloatPropertyValue return error");
        return "";
    }

    /**
     * 加载预制文件
     * @return 返回一个能标识该预制的唯一的名称，这个名称会有@***的特殊标记。后续与该预制相关的操作都需要基于这个名称
     */
    public String zeusLoadEffect(String configFile, String elementType, int preNum, int postNum) {
        // preNum and postNum fill the native method's lastTime and flag positions; "" when the
        // handle is invalid.
        PatchProxyResult result = PatchProxy.proxy4Para(configFile, elementType, new Integer(preNum), new Integer(postNum), this, XavEditFilter.class, 57456);
        if (result.isSupported) {
            return (String) result.result;
        } else if (invalidObject()) {
            return "";
        } else {
            return nativeZeusLoadEffect(m_internalObject, configFile, elementType, preNum, postNum);
        }
    }

    /**
     * 加载文字生成预制文件
     * @return 返回一个能标识该预制的唯一的名称，这个名称会有@***的特殊标记。后续与该预制相关的操作都需要基于这个名称
     */
    public String zeusLoadText(String language, String content, String fontPath, int color, int style) {
        // Arguments map by position to the native signature: language to elementType, content to
        // text, fontPath to configFile, color to lastTime and style to flag; "" when the handle is
        // invalid.
        PatchProxyResult result = PatchProxy.proxy5Para(language, content, fontPath, new Integer(color), new Integer(style), this, XavEditFilter.class, 57457);
        if (result.isSupported) {
            return (String) result.result;
        } else if (invalidObject()) {
            return "";
        } else {
            return nativeZeusLoadText(m_internalObject, language, content, fontPath, color, style);
        }
    }

    /**
     * 加载图片预制文件
     * @return 返回一个能标识该预制的唯一的名称，这个名称会有@***的特殊标记。后续与该预制相关的操作都需要基于这个名称
     */
    public String zeusLoadSprite(String language, String imagePath, int preNum, int postNum) {
        // Arguments map by position: language to elementType, imagePath to imageFile, preNum to
        // lastTime, postNum to flag; "" when the handle is invalid.
        PatchProxyResult result = PatchProxy.proxy4Para(language, imagePath, new Integer(preNum), new Integer(postNum), this, XavEditFilter.class, 57458);
        if (result.isSupported) {
            return (String) result.result;
        } else if (invalidObject()) {
            return "";
        } else {
            return nativeZeusLoadSprite(m_internalObject, language, imagePath, preNum, postNum);
        }
    }

    /**
     * 加载空预制文件
     * @return 返回一个能标识该预制的唯一的名称，这个名称会有@***的特殊标记。后续与该预制相关的操作都需要基于这个名称
     */
    public String zeusLoadEmptyEffect() {
        // Needs only the handle; "" when the handle is invalid.
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditFilter.class, 57460);
        if (result.isSupported) {
            return (String) result.result;
        } else if (invalidObject()) {
            return "";
        } else {
            return nativeZeusLoadEmptyEffect(m_internalObject);
        }
    }

    /**
     * 设置特效中具体作用域（element）属性，如果设置的是其他项请调用对应的 set***PropertyValue()
     *
     * @return 是否设置成功
     */
    public boolean zeusSetAnimationProperty(String elementName, String propertyName, float value, int flag) {
        // flag is passed as the native method's mode argument; false when the handle is invalid.
        PatchProxyResult result = PatchProxy.proxy4Para(elementName, propertyName, new Float(value), new Integer(flag), this, XavEditFilter.class, 57474);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusSetAnimationProperty(m_internalObject, elementName, propertyName, value, flag);
        }
    }

    /**
     * 重置指定动画元素到动画配置的初始时间状态，并静止
     * @param elementName 在特效中的作用域(element)名称
     * @return 是否重置成功
     */
    public boolean zeusResetAnimationToOrigin(String elementName) {
        // Returns false for an invalid handle, otherwise the native reset result.
        PatchProxyResult result = PatchProxy.proxy1Para(elementName, this, XavEditFilter.class, 57476);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusResetAnimationToOrigin(m_internalObject, elementName);
        }
    }

    /**
     * 设置预制所在的图层
     */
    public boolean zeusViewerSetPrefabLayer(String elementName, int layer) {
        // Forwards the element name and layer number unchanged; false when the handle is invalid.
        PatchProxyResult result = PatchProxy.proxy2Para(elementName, new Integer(layer), this, XavEditFilter.class, 57478);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeZeusViewerSetPrefabLayer(m_internalObject, elementName, layer);
        }
    }

    /**
     * Calls nativeDestroy only when the handle is valid; a patched call or an invalid handle does
     * nothing.
     */
    public void destroy() {
        if (PatchProxy.proxyVoid0Para(this, XavEditFilter.class, 57413)) {
            return;
        }
        if (!invalidObject()) {
            nativeDestroy(m_internalObject);
        }
    }

    /**
     * Returns "" for an invalid handle, otherwise the id reported by native.
     */
    public String getFilterId() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditFilter.class, 57414);
        if (result.isSupported) {
            return (String) result.result;
        } else if (invalidObject()) {
            return "";
        } else {
            return nativeGetFilterId(m_internalObject);
        }
    }

    /**
     * Returns 0 for an invalid handle, otherwise the native effect-in value.
     */
    public long getEffectIn() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditFilter.class, 57430);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        } else if (invalidObject()) {
            return 0;
        } else {
            return nativeGetEffectIn(m_internalObject);
        }
    }

    /**
     * Returns 0 for an invalid handle, otherwise the native effect-out value.
     */
    public long getEffectOut() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditFilter.class, 57435);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        } else if (invalidObject()) {
            return 0;
        } else {
            return nativeGetEffectOut(m_internalObject);
        }
    }

    /**
     * The long is boxed only for PatchProxy and reaches native unchanged; false when the handle is
     * invalid.
     */
    public boolean setEffectIn(long effectIn) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Long(effectIn), this, XavEditFilter.class, 57433);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeSetEffectIn(m_internalObject, effectIn);
        }
    }

    /**
     * Mirrors setEffectIn for the out point.
     */
    public boolean setEffectOut(long effectOut) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Long(effectOut), this, XavEditFilter.class, 57438);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeSetEffectOut(m_internalObject, effectOut);
        }
    }

    /**
     * Sets a float parameter by key; false when the handle is invalid.
     */
    public boolean setParamFloatValue(String key, float value) {
        PatchProxyResult result = PatchProxy.proxy2Para(key, new Float(value), this, XavEditFilter.class, 57417);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeSetParamFloatValue(m_internalObject, key, value);
        }
    }

    /**
     * 0.0f for an invalid handle, indistinguishable from a stored zero.
     */
    public float getParamFloatValue(String key) {
        PatchProxyResult result = PatchProxy.proxy1Para(key, this, XavEditFilter.class, 57418);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        } else if (invalidObject()) {
            return 0.0f;
        } else {
            return nativeGetParamFloatValue(m_internalObject, key);
        }
    }

    /**
     * The int is widened to long to match the native signature, so every int value is kept
     * exactly.
     */
    public boolean setParamIntValue(String key, int value) {
        PatchProxyResult result = PatchProxy.proxy2Para(key, new Integer(value), this, XavEditFilter.class, 57415);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeSetParamIntValue(m_internalObject, key, (long) value);
        }
    }

    /**
     * The native long is narrowed to int, keeping only the low 32 bits, e.g. 4294967297 becomes 1;
     * 0 for an invalid handle.
     */
    public int getParamIntValue(String key) {
        PatchProxyResult result = PatchProxy.proxy1Para(key, this, XavEditFilter.class, 57416);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (invalidObject()) {
            return 0;
        } else {
            return (int) nativeGetParamIntValue(m_internalObject, key);
        }
    }

    /**
     * Sets a boolean parameter by key; false when the handle is invalid.
     */
    public boolean setParamBoolValue(String key, boolean value) {
        PatchProxyResult result = PatchProxy.proxy2Para(key, new Boolean(value), this, XavEditFilter.class, 57419);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeSetParamBoolValue(m_internalObject, key, value);
        }
    }

    /**
     * false for an invalid handle, indistinguishable from a stored false.
     */
    public boolean getParamBoolValue(String key) {
        PatchProxyResult result = PatchProxy.proxy1Para(key, this, XavEditFilter.class, 57420);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeGetParamBoolValue(m_internalObject, key);
        }
    }

    /**
     * path and resetOnSerialize reach native unchanged alongside the key.
     */
    public boolean setParamStringValue(String key, String path, boolean resetOnSerialize) {
        PatchProxyResult result = PatchProxy.proxy3Para(key, path, new Boolean(resetOnSerialize), this, XavEditFilter.class, 57423);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeSetParamStringValue(m_internalObject, key, path, resetOnSerialize);
        }
    }

    /**
     * Returns null, not "", for an invalid handle, so callers need a null check here unlike
     * getFilterId.
     */
    public String getParamStringValue(String param) {
        PatchProxyResult result = PatchProxy.proxy1Para(param, this, XavEditFilter.class, 57427);
        if (result.isSupported) {
            return (String) result.result;
        } else if (invalidObject()) {
            return null;
        } else {
            return nativeGetParamStringValue(m_internalObject, param);
        }
    }

    /**
     * tsUs and value go to native unchanged as the key frame's timestamp and value for paramName.
     */
    public boolean addKeyFrame(String paramName, long tsUs, float value) {
        PatchProxyResult result = PatchProxy.proxy3Para(paramName, new Long(tsUs), new Float(value), this, XavEditFilter.class, 57444);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeAddKeyFrame(m_internalObject, paramName, tsUs, value);
        }
    }

    /**
     * Asks native to remove the filter's key frames; false when the handle is invalid.
     */
    public boolean clearKeyFrames() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditFilter.class, 57446);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeClearKeyFrames(m_internalObject);
        }
    }

    /**
     * Forwards the weight unchanged; false when the handle is invalid.
     */
    public boolean setZOrderWeight(int weight) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(weight), this, XavEditFilter.class, 57441);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeSetZOrderWeight(m_internalObject, weight);
        }
    }

    /**
     * Returns -1 for an invalid handle, otherwise the native weight.
     */
    public int getZOrderWeight() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditFilter.class, 57443);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (invalidObject()) {
            return -1;
        } else {
            return nativeGetZOrderWeight(m_internalObject);
        }
    }

    /**
     * Void, so an invalid handle silently skips the native call with no indication to the caller.
     */
    public void setTrackEffectRenderBeforeBackground(boolean flag) {
        if (PatchProxy.proxyVoid1Para(new Boolean(flag), this, XavEditFilter.class, 57479)) {
            return;
        }
        if (!invalidObject()) {
            nativeSetTrackEffectRenderBeforeBackground(m_internalObject, flag);
        }
    }

    /**
     * false for an invalid handle, otherwise the native flag.
     */
    public boolean isTrackEffectRenderBeforeBackground() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditFilter.class, 57480);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (invalidObject()) {
            return false;
        } else {
            return nativeIsTrackEffectRenderBeforeBackground(m_internalObject);
        }
    }
}
