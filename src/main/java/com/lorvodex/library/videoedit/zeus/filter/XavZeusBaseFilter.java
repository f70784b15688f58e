/*
 * Pairs a ZeusViewer with a native filter object identified by the address in m_internalObject. A
 * filter is usable only while the plugin is active, the address is nonzero and the viewer exists;
 * invalidFilter checks all three, and the viewer methods then return -1, false, an empty string or
 * nothing when it fails. Callers set the address with setInternalObject after construction, and
 * destroy releases both the viewer and the native object. Each public method first asks PatchProxy
 * and returns its result when isSupported.
 */
package com.lorvodex.library.videoedit.zeus.filter;

import com.lorvodex.library.videoedit.zeus.XavZeusPlugin;
import com.lorvodex.library.videoedit.zeus.utils.XavZeusUtils;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;
import com.zeus.zeusengine.ZeusViewer;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class XavZeusBaseFilter {
    private static final String TAG = "XavZeusBaseFilter";
    /**
     * Native object address; 0 means none, which is what invalidObject tests.
     */
    public long m_internalObject = 0L;
    public ZeusViewer m_viewer = null;
    /**
     * Taken only by destroy and viewerHasActivePrefab, so only that viewer call is serialized
     * against destroy.
     */
    public Lock m_lock = new ReentrantLock();
    /**
     * Arbitrary per-filter values; HashMap allows null keys and values and is not synchronized.
     */
    public HashMap<String, Object> m_attachmentMap = new HashMap<>();

    private native void nativeSetAndroidFilter(long addr, XavZeusBaseFilter filter);
    private native void nativeDestroy(long addr);
    private native void nativeLogZeus(String message);

    /**
     * Each new filter gets its own viewer from zsCreateViewer(1,0,0) but no native object until
     * setInternalObject is called.
     */
    public XavZeusBaseFilter() {
        m_viewer = new ZeusViewer();
        m_viewer.zsCreateViewer(1, 0, 0);
    }

    @Override
    public XavZeusBaseFilter clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavZeusBaseFilter.class, 66600);
        if (proxyResult.isSupported) {
            return (XavZeusBaseFilter)proxyResult.result;
        }
        return new XavZeusBaseFilter(this);
    }

    /**
     * The copy gets a viewer from zsCopyViewer, a shallow copy of the attachment map whose values
     * are shared with the source, a new lock, and m_internalObject 0, so it stays invalid until
     * setInternalObject is called. When the source has no viewer only an error is logged and
     * m_viewer stays null.
     */
    public XavZeusBaseFilter(XavZeusBaseFilter other) {
        ZeusViewer otherViewer = other.m_viewer;
        if (otherViewer == null) {
            XHSLog.errorAppLog(TAG, "XavZeusBaseFilter: other viewer is null");
        } else {
            m_viewer = otherViewer.zsCopyViewer();
        }
        if (m_viewer == null) {
            XHSLog.errorAppLog(TAG, "XavZeusBaseFilter: copy viewer is null");
        }
        m_attachmentMap = (HashMap<String, Object>) other.cloneAttachmentMap();
    }

    /**
     * The address is stored before the check, so passing 0 clears the handle without any native
     * call, while a nonzero address registers this Java object with that native object.
     */
    public void setInternalObject(long addr) {
        if (PatchProxy.proxyVoid1Para(new Long(addr), this, XavZeusBaseFilter.class, 66611)) {
            return;
        }
        m_internalObject = addr;
        if (invalidObject()) {
            return;
        }
        nativeSetAndroidFilter(m_internalObject, this);
    }

    public boolean invalidFilter() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavZeusBaseFilter.class, 66614);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }

        // The checks run in this order and each logs its own reason, so the log names only the
        // first failing condition.
        if (!XavZeusPlugin.isActive()) {
            LogZeus("Zeus is not active!");
            return true;
        }

        if (invalidObject()) {
            LogZeus("Internal object is null!");
            return true;
        }

        if (m_viewer == null) {
            LogZeus("viewer is null!");
            return true;
        }

        return false;
    }

    public void destroy() {
        if (PatchProxy.proxyVoid0Para(this, XavZeusBaseFilter.class, 66625)) {
            return;
        }
        // Holding the lock keeps viewerHasActivePrefab from using the viewer while it is deleted.
        // Fields are cleared after release, so a second destroy finds null and 0 and does nothing.
        m_lock.lock();
        ZeusViewer viewer = m_viewer;
        if (viewer != null) {
            viewer.zsDeleteViewer();
            m_viewer = null;
            LogZeus("Call viewer delete complete!");
        }
        if (!invalidObject()) {
            nativeDestroy(m_internalObject);
            m_internalObject = 0L;
        }
        m_lock.unlock();
    }

    public void setAttachment(String key, Object value) {
        if (PatchProxy.proxyVoid2Para(key, value, this, XavZeusBaseFilter.class, 66618)) {
            return;
        }
        // Exceptions are logged and swallowed; the caller gets no signal.
        try {
            m_attachmentMap.put(key, value);
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to set attachment, key: " + key, e);
        }
    }

    public Object cloneAttachmentMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavZeusBaseFilter.class, 66623);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }

        // HashMap.clone copies the mappings but not the keys or values; any exception yields a new
        // empty map instead.
        try {
            return m_attachmentMap.clone();
        } catch (Exception e) {
            return new HashMap<String,Object>();
        }
    }

    public void removeAttachment(String key) {
        if (PatchProxy.proxyVoid1Para(key, this, XavZeusBaseFilter.class, 66621)) {
            return;
        }
        try {
            m_attachmentMap.remove(key);
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to remove attachment, key: " + key, e);
        }
    }

    public Object getAttachment(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, this, XavZeusBaseFilter.class, 66620);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }

        // null here means no mapping, a mapping to null, or a caught exception.
        try {
            return m_attachmentMap.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public long getInternalObject() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavZeusBaseFilter.class, 66605);
        if (proxyResult.isSupported) {
            return (long)proxyResult.result;
        }

        return m_internalObject;
    }

    public ZeusViewer getViewer() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavZeusBaseFilter.class, 66628);
        if (proxyResult.isSupported) {
            return (ZeusViewer)proxyResult.result;
        }

        return m_viewer;
    }

    public String getZeusFilterName() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavZeusBaseFilter.class, 66630);
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        }

        return "";
    }

    public boolean invalidObject() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavZeusBaseFilter.class, 66602);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }

        return (m_internalObject == 0);
    }

    /**
     * Returns -1 for an empty path or an unusable filter, otherwise whatever the viewer returns.
     * Both times are converted with XavZeusUtils.convertInterfaceTime and narrowed to float before
     * reaching the viewer. A null filePath throws NullPointerException at isEmpty.
     */
    public int viewerLoadResource(String filePath, long startTime, long lastTime, boolean isZip, boolean isForText)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy5Para(filePath, new Long(startTime), new Long(lastTime), new Boolean(isZip), new Boolean(isForText), this, XavZeusBaseFilter.class, 66631);
        if (proxyResult.isSupported) {
            return (int)proxyResult.result;
        }

        if (filePath.isEmpty()) return -1;


        if (invalidFilter()) return -1;

        float start = (float) XavZeusUtils.convertInterfaceTime(startTime);
        float end   = (float) XavZeusUtils.convertInterfaceTime(lastTime);


        LogZeus("Call viewer load resource complete! filepath = " + filePath + ", startTime = " + start + ", lastTime = " + end);

        return m_viewer.zsViewerLoadResource(filePath, start, end, isZip, isForText);
    }

    public void viewerSetResourceStartTime(int handle, long startTime)
    {
        if (PatchProxy.proxyVoid2Para(new Integer(handle), new Long(startTime), this, XavZeusBaseFilter.class, 66641)) return;

        // An unusable filter makes this a silent no-op; the same holds for
        // viewerSetResourceLastTime.
        if (invalidFilter()) return;

        float start = (float) XavZeusUtils.convertInterfaceTime(startTime);

        m_viewer.zsViewerSetResourceStartTime(handle, start);

        LogZeus("Call viewer set resource complete! startTime = " + start);
    }

    public void viewerSetResourceLastTime(int handle, long lastTime)
    {
        if (PatchProxy.proxyVoid2Para(new Integer(handle), new Long(lastTime), this, XavZeusBaseFilter.class, 66643)) return;

        if (invalidFilter()) return;

        float last =  (float) XavZeusUtils.convertInterfaceTime(lastTime);

        m_viewer.zsViewerSetResourceLastTime(handle, last);

        LogZeus("Call viewer set resource complete! lastTime = " + last);
    }

    public boolean viewerSetProperty(int handle, String key, String value, boolean isJson)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(new Integer(handle), key, value, new Boolean(isJson), this, XavZeusBaseFilter.class, 66634);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }

        // This false cannot be told apart from the viewer itself rejecting the property.
        if (invalidFilter()) return false;

        boolean result = m_viewer.zsViewerSetPrefabProperties(handle, key, value, isJson);

        LogZeus("Call viewer set property complete! prefabHandle = " + handle + ", propertyKey = " + key + ", propertyValue = " + value + ", isJsonValue = " + isJson + ", return = " + result);

        return result;
    }

    public boolean viewerSetPropertyWithIndex(int handle, int index, String key, String value)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(new Integer(handle), new Integer(index),key, value, this, XavZeusBaseFilter.class, 66637);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }

        if (invalidFilter()) return false;

        boolean result = m_viewer.zsViewerSetPrefabPropertiesWithIndex(handle, index, key, value);

        LogZeus("Call viewer set property complete! prefabHandle = " + handle + ", index = " + index + ", propertyKey = " + key + ", propertyValue = " + value + ", return = " + result);

        return result;
    }

    public String viewerGetPropertyValueWithIndex(int handle, int index, String key)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(new Integer(handle), new Integer(index), key, this, XavZeusBaseFilter.class, 66639);
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        }

        // An unusable filter yields an empty string rather than null.
        if (invalidFilter()) return "";

        String result = m_viewer.zsViewerGetPropertyValueWithIndex(handle, index, key);

        LogZeus ("Call viewer get f property complete! prefabHandle = " + handle + ", index = " + index + ", propertyName = " + key + ", return = " + result);

        return result;
    }

    public boolean viewerRemoveResource(int handle)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(handle), this, XavZeusBaseFilter.class, 66644);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }

        if (invalidFilter()) return false;

        // The viewer call's outcome is not read, so true only means the filter was usable and the
        // call was made.
        m_viewer.zsViewerRemoveResource(handle);

        LogZeus("Call viewer remove resource complete!");

        return true;
    }

    public boolean viewerHasActivePrefab(long ts)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Long(ts), this, XavZeusBaseFilter.class, 66646);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }

        // The lock is taken before the validity check so destroy cannot delete the viewer between
        // the check and the call; both exits unlock. Unlike the load and set methods, ts goes
        // through XavZeusUtils.convertTime.
        m_lock.lock();

        if (invalidFilter()) {
            m_lock.unlock();
            return false;
        }

        float interval =  (float) XavZeusUtils.convertTime(ts);

        boolean result = m_viewer.zsViewerHasActivePrefab(interval);

        LogZeus("Call viewer has active prefab! " + (result ? "true" : "false") + " ts:" + interval);

        m_lock.unlock();

        return result;
    }

    public boolean viewerRenderForTexture(int width, int height, int inputTex, int outputTex, boolean transpose, long ts, int outputFormatType, int outputWidth, int outputHeight)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), new Integer(inputTex), new Integer(outputTex), new Boolean(transpose), new Long(ts), new Integer(outputFormatType), new Integer(outputWidth), new Integer(outputHeight)}, this, XavZeusBaseFilter.class, 66648);
        // The base class renders nothing: without a supported proxy result it returns false.
        return proxyResult.isSupported ? (boolean)proxyResult.result: false;
    }
    
    public void LogZeus(String msg)
    {
        if (PatchProxy.proxyVoid1Para(msg, this, XavZeusBaseFilter.class, 66650)) {
            return;
        }
        // A null msg throws NullPointerException at isEmpty; any other string is passed on as it
        // is.
        nativeLogZeus(msg.isEmpty() ? "" : msg);
    }
}
