/*
 * Wraps a native object through a long handle, with 0 meaning none, and keeps two separate key
 * stores. User data lives on the native side: setUserData, getUserData, removeUserData and
 * clearUserData pass the handle and key to native methods. Each of them first checks invalidObject
 * and, when the handle is 0, returns null, false or nothing. Attachments live in a Java HashMap
 * and work whether or not a handle is set. Every public method first lets PatchProxy supply a
 * replacement result under its own id.
 */
package com.lorvodex.library.videoedit.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.io.Serializable;
import java.util.HashMap;

public class XavObject implements Serializable {
    private static final long serialVersionUID = -1512691031065283560L;
    /**
     * Set to 0 by the constructor and changed through direct writes or setInternalObject; every
     * native method receives it as its first argument.
     */
    public long m_internalObject;
    /**
     * Java-side map never passed to native code; HashMap accepts null keys and values, so a null
     * from getAttachment cannot tell a missing key from a stored null.
     */
    private HashMap<String, Object> m_attachmentMap;

    public XavObject() {
        this.m_internalObject = 0;
        this.m_attachmentMap = new HashMap<String, Object>();
    }

    private native void nativeClearUserData(long internalObject);

    private native String nativeGetStableId(long internalObject);

    private native String nativeGetUserData(long internalObject, String key);

    /**
     * Static, unlike the other natives, so it receives the handle but no instance.
     */
    private static native void nativePrintInfo(long internalObject);

    private native boolean nativeRemoveUserData(long internalObject, String key);

    private native void nativeSetUserData(long internalObject, String key, String value);

    public void clearUserData() {
        if(PatchProxy.proxyVoid0Para(this, XavObject.class, 60124)){
            return;
        }
        if (invalidObject()) {
            return;
        }
        nativeClearUserData(this.m_internalObject);
    }

    public Object getAttachment(String key) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(key, this, XavObject.class, 60119);
        if(proxy.isSupported){
            return proxy.result;
        }
        try {
            return this.m_attachmentMap.get(key);
        }catch(Exception e) {
            XHSLog.j("XavObject", "Failed to get attachment, key: " + key, e);
            return null;
        }
    }

    public long getInternalObject() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavObject.class, 60114);
        if(proxy.isSupported){
            return ((Long) proxy.result).longValue();
        }
        return this.m_internalObject;
    }

    public String getStableId() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavObject.class, 60126);
        if(proxy.isSupported){
            return (String) proxy.result;
        }
        // With a 0 handle this logs and returns null instead of calling native code.
        if (invalidObject()) {
            XHSLog.c("XavObject", "XavObject is invalid!");
            return null;
        }

        return nativeGetStableId(this.m_internalObject);
    }

    public String getUserData(String key) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(key, this, XavObject.class, 60122);
        if(proxy.isSupported){
            return (String) proxy.result;
        }
        if (invalidObject()) {
            return null;
        }
        return nativeGetUserData(this.m_internalObject, key);
    }

    public boolean invalidObject() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavObject.class, 60113);
        if(proxy.isSupported){
            return ((Boolean) proxy.result).booleanValue();
        }
        return this.m_internalObject == 0;
    }

    public void printInfo() {
        if(PatchProxy.proxyVoid0Para(this, XavObject.class, 60125)){
            return;
        }
        if (invalidObject()) {
            XHSLog.c("XavObject", "XavObject is invalid!");
            return;
        }
        nativePrintInfo(this.m_internalObject);
    }

    public void removeAttachment(String key) {
        if(PatchProxy.proxyVoid1Para(key, this, XavObject.class, 60120)){
            return;
        }
        try {
            this.m_attachmentMap.remove(key);
        }catch(Exception e) {
            XHSLog.j("XavObject", "Failed to remove attachment, key: " + key, e);
        }
    }

    public boolean removeUserData(String key) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(key, this, XavObject.class, 60123);
        if(proxy.isSupported){
            return ((Boolean) proxy.result).booleanValue();
        }
        if (invalidObject()) {
            return false;
        }
        // Returns false both when the handle is 0 and when the native remove reports false.
        return nativeRemoveUserData(this.m_internalObject, key);
    }

    public void setAttachment(String key, Object value) {
        if(PatchProxy.proxyVoid2Para(key, value, this, XavObject.class, 60117)){
            return;
        }
        try {
            this.m_attachmentMap.put(key, value);
        }catch(Exception e) {
            XHSLog.j("XavObject", "Failed to set attachment, key: " + key, e);
        }
    }

    public void setUserData(String key, String value) {
        if(PatchProxy.proxyVoid2Para(key, value, this, XavObject.class, 60121)){
            return;
        }
        if (invalidObject()) {
            return;
        }
        nativeSetUserData(this.m_internalObject, key, value);
    }

    /**
     * Stores the handle exactly as given; storing 0 turns every user-data method back into a
     * no-op.
     */
    public void setInternalObject(long internalObject) {
        if(PatchProxy.proxyVoid1Para(new Long(internalObject), this, XavObject.class, 60115)){
            return;
        }
        this.m_internalObject = internalObject;
    }
}
