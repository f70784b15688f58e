/*
 * Manages a filter list held by a native edit object, reached through the m_internalObject handle
 * inherited from XavObject. Each public method checks invalidObject() first and, if the object is
 * valid, forwards to a native call that takes the handle. The add, modify and insert helpers build
 * an XavEditFilter from an fx id with XavEditFilter.createFilter and pass it to the native list;
 * if the native side rejects it, they destroy the filter and return null, so a caller gets back
 * either an attached filter or null. Removing by filter object looks up its index and then removes
 * by index. The deprecated methods do the same for JSON effects.
 */
package com.lorvodex.library.videoedit;

import com.lorvodex.library.videoedit.internal.XavObject;
import com.lorvodex.xhs.log.XHSLog;

/**
 * This module is the filter operation module.
 */
public class XavFilterOperations extends XavObject {
    private static String TAG = "XavFilterOperations";

    /**
     * The path must be non-null, since isEmpty() is called on it directly; an empty path returns
     * null before any filter is created.
     */
    public XavEditFilter addLut3DFilter(String lut3dPath)
    {
        if (lut3dPath.isEmpty())
        {
            return null;
        }
        XavEditFilter filter = XavEditFilter.createFilter("fx_v_lut_3d");
        if (filter != null)
        {
            // The lookup path is set before the filter is attached, with needResort true; the
            // result of this setter is not checked.
            filter.setParamStringValue("lookup_res_path",lut3dPath, true);
        }

        // If createFilter returned null, the private addFilter returns false, so the flow still
        // lands here; that is why the destroy below is guarded by a null check.
        if (!this.addFilter(filter))
        {
            //添加LUT滤镜失败
            XHSLog.errorAppLog("Filter","Add filter 'lut 3d' is failed!");
            if (filter != null)
                filter.destroy();
            return null;
        }
        return filter;
    }


    /**
     * Unlike modifyFilter and insertFilter, an empty fxId is not rejected here; it is passed
     * straight to createFilter.
     */
    public XavEditFilter addFilter(String fxId) {
        XavEditFilter filter = XavEditFilter.createFilter(fxId);
        if (!this.addFilter(filter))
        {
            //添加字符串滤镜失败
            XHSLog.errorAppLog("Filter","Add filter '" + fxId + "' is failed!");
            if (filter != null)
                filter.destroy();
            return null;
        }
        return filter;
    }

    /**
     * The caller's filter is destroyed when attaching fails, so after a false result the caller
     * must not use that filter again.
     */
    public boolean addEditFilter(XavEditFilter xavEditFilter){
        boolean ret = this.addFilter(xavEditFilter);
        if (!ret){
            XHSLog.errorAppLog("Filter","Add filter is failed!");
            if (xavEditFilter != null)
                xavEditFilter.destroy();
            return false;
        }
        return ret;
    }

    /**
     * Replaces the filter at index with a new one built from fxId; fxId must be non-null, and an
     * empty fxId returns null before a filter is created.
     */
    public XavEditFilter modifyFilter(int index, String fxId) {
        if (invalidObject()) {
            return null;
        } else {
            if (fxId.isEmpty()) {
                return null;
            }
            XavEditFilter filter = XavEditFilter.createFilter(fxId);
            if (!this.modifyFilter(index, filter)) {
                //修改字符串滤镜失败
                XHSLog.errorAppLog("Filter","Modify filter '" + fxId + "' is failed!");
                if (filter != null)
                    filter.destroy();
                return null;
            }
            return filter;
        }
    }

    /**
     * Returns -1 for an invalid object, which keeps that case apart from a valid list whose count
     * is 0.
     */
    public int getFilterCount(boolean bGlobal) {
        if (invalidObject()) {
            return -1;
        } else {
            return nativeGetFilterCount(m_internalObject, bGlobal);
        }
    }

    public XavEditFilter getFilterByIndex(boolean bGlobal, int index) {
        if (invalidObject()) {
            return null;
        } else {
            return nativeGetFilterByIndex(m_internalObject, bGlobal, index);
        }
    }

    public XavEditFilter getAmbiguityFilterByIndex(boolean bGlobal, int index) {
        if (invalidObject()) {
            return null;
        } else {
            return nativeGetAmbiguityGetFilterByIndex(m_internalObject, bGlobal, index);
        }
    }

    /**
     * This public overload always passes true as the list flag; the private overload below lets
     * callers choose the flag.
     */
    public synchronized int getIndexByFilter(XavEditFilter filter) {
        if (invalidObject()) {
            return -1;
        } else {
            return nativeGetIndexByFilter(m_internalObject, filter, true);
        }
    }

    private synchronized int getIndexByFilter(XavEditFilter filter, boolean bGlobal) {
        if (invalidObject()) {
            return -1;
        } else {
            return nativeGetIndexByFilter(m_internalObject, filter, bGlobal);
        }
    }

    public boolean clearFilters(boolean bGlobal) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeClearFilters(m_internalObject, bGlobal);
        }
    }

    /**
     * Removal is done in two steps: the filter's index is looked up, then removeFilter(bGlobal,
     * index) removes by position.
     */
    public boolean removeFilter(boolean bGlobal, XavEditFilter filter) {
        if (invalidObject()) {
            return false;
        } else {
            int index = getIndexByFilter(filter, bGlobal);
            // A filter not found in the list returns false without a native removal.
            if (index < 0) {
                XHSLog.errorAppLog(TAG, "Get project filter object is failed!");
                return false;
            }
            return this.removeFilter(bGlobal, index);
        }
    }

    public synchronized boolean removeFilter(boolean bGlobal, int index) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeRemoveFilter(m_internalObject, bGlobal, index);
        }
    }

    /**
     * insertFilter calls nativeInsertFilter itself instead of going through the private addFilter,
     * so it does its own null check on the created filter.
     */
    public XavEditFilter insertFilter(int index, String fxId) {
        if (invalidObject()) {
            return null;
        } else {
            if (fxId.isEmpty()) {
                return null;
            }
            XavEditFilter filter = XavEditFilter.createFilter(fxId);
            // The check is short-circuit: when createFilter returns null, the native insert is
            // never called.
            if (filter == null || !nativeInsertFilter(m_internalObject, index, filter)) {
                //插入字符串滤镜失败
                XHSLog.errorAppLog("Filter","Modify filter '" + fxId + "' is failed!");
                if (filter != null)
                    filter.destroy();
                return null;
            }
            return filter;
        }
    }

    /**
     * 按索引移除片段上的滤镜，bReset和bReverse直接传给native层
     *
     * @param bTimeline 是否在时间线上
     * @param seqIndex 滤镜索引
     * @param bReset
     * @param bReverse
     */
    public boolean removeFilter(boolean bTimeline, int seqIndex, boolean bReset, boolean bReverse) {
        // A negative seqIndex is only logged here; the value is still passed to the native clip
        // removal below.
        if (seqIndex < 0) {
            XHSLog.errorAppLog(TAG, "Get project filter object is failed!");
        }

        if (invalidObject()) {
            return false;
        } else {
            return nativeRemoveFilterToClip(m_internalObject, bTimeline, seqIndex, bReset, bReverse);
        }
    }

    /**
     * 移除片段上的指定滤镜，索引按bReverse查找
     *
     * @param bTimeline 是否在时间线上
     * @param filter   滤镜
     * @param bReset
     * @param bReverse
     */
    public boolean removeFilter(boolean bTimeline, XavEditFilter filter, boolean bReset, boolean bReverse) {
        // A null filter returns false before any index lookup is done.
        if (filter == null) {
            return false;
        }
        if (invalidObject()) {
            return false;
        } else {
            // The index is looked up with bReverse passed as the list flag, as the method comment
            // says, and a -1 result is logged and then passed on to the index-based removal.
            int index = getIndexByFilter(filter, bReverse);
            if (index < 0) {
                XHSLog.errorAppLog(TAG, "Get project filter object is failed!");
            }
            return this.removeFilter(bTimeline, index, bReset, bReverse);
        }
    }

    /**
     * Both the public add helpers and addEditFilter reach the native list through this method, so
     * a null filter and an invalid object both return false here before any native call.
     */
    private boolean addFilter(XavEditFilter filter) {
        if (filter == null) {
            return false;
        }
        if (invalidObject()) {
            return false;
        } else {
            return nativeAddFilter(m_internalObject, filter);
        }
    }

    /**
     * Like the private addFilter, this rejects a null filter and an invalid object; the filter is
     * not destroyed on failure, so the caller still owns it.
     */
    public boolean addFilterWithFxSingleton(XavEditFilter filter, boolean bTimeMaskToEop) {
        if (filter == null) {
            return false;
        }
        if (invalidObject()) {
            return false;
        } else {
            return nativeAddFilterWithFxSingleton(m_internalObject, filter, bTimeMaskToEop);
        }
    }

    /**
     * The invalid-object check runs before the null-filter check; either one returns false without
     * a native call.
     */
    private boolean modifyFilter(int index, XavEditFilter filter) {
        if (invalidObject()) {
            return false;
        } else {
            if (filter == null) {
                return false;
            }

            return nativeModifyFilter(m_internalObject, index, filter);
        }
    }

    /**
     * 兼容JSON格式的特效数据的接口（已废弃）
     */

    @Deprecated
    public int getJsonEffectCount() {
        // Returns -1 for an invalid object, the same sentinel used by addJsonEffect for failure.
        if (invalidObject()) {
            return -1;
        } else {
            return nativeGetJsonEffectCount(m_internalObject);
        }
    }

    @Deprecated
    public int addJsonEffect(String jsonStr) {
        if (invalidObject()) {
            return -1;
        } else {
            // jsonStr must be non-null; an empty string returns -1 without a native call.
            if (jsonStr.isEmpty()) {
                return -1;
            }
            return nativeAddJsonEffect(m_internalObject, jsonStr);
        }
    }

    @Deprecated
    public boolean modifyJsonEffect(int index, float progress) {
        if (invalidObject()) {
            return false;
        } else {
            // A negative index is rejected in Java and never reaches the native layer.
            if (index < 0) {
                return false;
            }
            return nativeModifyJsonEffect(m_internalObject, index, progress);
        }
    }

    @Deprecated
    public boolean modifyJsonEffects(float progress) {
        if (invalidObject()) {
            return false;
        } else {
            return nativeModifyJsonEffects(m_internalObject, progress);
        }
    }

    @Deprecated
    public boolean removeJsonEffect(int index) {
        if (invalidObject()) {
            return false;
        } else {
            // A negative index is rejected here for the same reason as in modifyJsonEffect.
            if (index < 0) {
                return false;
            }
            return nativeRemoveJsonEffect(m_internalObject, index);
        }
    }

    @Deprecated
    public boolean clearJsonEffects() {
        if (invalidObject()) {
            return false;
        } else {
            return nativeClearJsonEffects(m_internalObject);
        }
    }

    /**
     * Each native method takes the handle from m_internalObject as its first argument, and the
     * Java wrappers only call them after invalidObject() returns false.
     */
    private native boolean nativeAddFilter(long obj, XavEditFilter filter);

    private native boolean nativeAddFilterWithFxSingleton(long obj, XavEditFilter filter, boolean bTimeMaskToEop);

    private native boolean nativeModifyFilter(long obj, int index, XavEditFilter filter);

    private native int nativeGetFilterCount(long obj, boolean bGlobal);

    private native XavEditFilter nativeGetFilterByIndex(long obj, boolean bGlobal, int index);

    private native XavEditFilter nativeGetAmbiguityGetFilterByIndex(long obj, boolean bGlobal, int index);

    private native int nativeGetIndexByFilter(long obj, XavEditFilter filter, boolean bGlobal);

    private native boolean nativeRemoveFilter(long obj, boolean bGlobal, int index);

    private native boolean nativeInsertFilter(long obj, int index, XavEditFilter filter);

    private native boolean nativeClearFilters(long obj, boolean bGlobal);

    public native int nativeGetJsonEffectCount(long obj);

    private native int nativeAddJsonEffect(long obj, String jsonStr);

    private native boolean nativeModifyJsonEffect(long obj, int index, float progress);

    private native boolean nativeRemoveJsonEffect(long obj, int index);

    public native boolean nativeClearJsonEffects(long obj);

    public native boolean nativeModifyJsonEffects(long obj, float progress);

    /**
     * Takes bReset and bReverse from the four-argument removeFilter overloads, which do no other
     * checks on them.
     */
    public native boolean nativeRemoveFilterToClip(long pTimeline, boolean bTimeline, int seqIndex, boolean bReset, boolean bReverse);


}
