/*
 * Grabs still frames from an edit timeline or a video file, either saved to a path or returned as
 * a Bitmap, through a native grabber. getInstance keeps one grabber per flag in a static map. Each
 * grabber creates its native instance on first use through getNativeInstance, passing its flag.
 * All grabbing methods are synchronized on the grabber, so calls on one instance run one at a
 * time, and each checks its inputs before passing the native handle to the matching native method.
 * reclaimResources destroys the native instance; releaseAll does so for every cached grabber and
 * empties the map, so later getInstance calls build new grabbers.
 */
package com.lorvodex.library.videoedit;

import android.graphics.Bitmap;

import com.lorvodex.library.videoedit.callback.IXavGrabberListener;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XavTimelineGrabber {
    // 用于从编辑时间轴或视频文件中抓取封面帧图
    private static final String TAG = "XavTimelineGrabber";
    /**
     * Flag used by the no-argument getInstance, so it shares its cached grabber with
     * getInstance(0).
     */
    private static final int DEFAULT_FLAG = 0;

    /**
     * 返回默认的staimage生成器
     *
     * @return XavTimelineGrabber 默认的staimage生成器
     */
    public static XavTimelineGrabber getInstance() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, XavTimelineGrabber.class, 58370);
        if (result.isSupported) {
            return (XavTimelineGrabber) result.result;
        }

        return getInstance(DEFAULT_FLAG);
    }

    /**
     * 管理某config下的staimage生成器
     */
    private static final Map<Integer, XavTimelineGrabber> INSTANCES = new HashMap();

    /**
     * 返回具备某特性的staimage生成器
     *
     * @param flag 所需要的特性config
     * @return 返回其缓存的在已有则返回已有，或新建生成器返回
     */
    public synchronized static XavTimelineGrabber getInstance(int flag) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(flag), null, XavTimelineGrabber.class, 58371);
        if (result.isSupported) {
            return (XavTimelineGrabber) result.result;
        }

        // The lookup and the put both run under the class lock, so two threads asking for the same
        // flag get the same grabber. For example, calling getInstance(2) twice returns one object.
        XavTimelineGrabber instance = INSTANCES.get(flag);
        if (instance == null) {
            instance = new XavTimelineGrabber(flag);
            INSTANCES.put(flag, instance);
        }
        return instance;
    }

    /**
     * 释放生成器
     */
    public synchronized static void releaseAll() {
        if (PatchProxy.proxyVoid0Para(null, XavTimelineGrabber.class, 58372)) {
            return;
        }

        // Each grabber's native instance is destroyed before the map is cleared. A grabber still
        // referenced elsewhere can keep grabbing, because its next call creates a new native
        // instance through getNativeInstance.
        for (XavTimelineGrabber instance : INSTANCES.values()) {
            instance.reclaimResources();
        }

        INSTANCES.clear();
    }

    /**
     * Native grabber handle; 0 means it has not been created yet or has been reclaimed.
     */
    private long m_nativeInstance = 0;
    /**
     * Passed to nativeCreateInstance, and also the key under which getInstance caches this
     * grabber.
     */
    private final int m_flag;

    private XavTimelineGrabber(int flag) {
        m_flag = flag;
    }

    public synchronized long getNativeInstance() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavTimelineGrabber.class, 58391);
        if (result.isSupported) {
            return (Long) result.result;
        }

        // Creation happens on demand, so a reclaimed grabber gets a fresh native instance on its
        // next grab. If nativeCreateInstance returns 0, the next call tries again.
        if (m_nativeInstance == 0) {
            m_nativeInstance = nativeCreateInstance(m_flag);
        }
        return m_nativeInstance;
    }

    /**
     * 销毁资源
     */
    public synchronized void reclaimResources() {
        if (PatchProxy.proxyVoid0Para(this, XavTimelineGrabber.class, 58375)) {
            return;
        }

        // A second call finds 0 and does nothing.
        if (m_nativeInstance != 0) {
            nativeDestroyInstance(m_nativeInstance);
            m_nativeInstance = 0;
        }
    }

    // 以下皆为同步方法

    /**
     * 抓取时间轴中某个绝对时间点的封面图
     *
     * @param timeline 指定编辑时间轴
     * @param atUsTime 时间轴的绝对时间
     * @param width    宽
     * @param height   高
     * @param savePath 封面图路径
     * @return true则成功获取并保存，否则false
     */
    public synchronized boolean grabberImageFromTimeline(XavEditTimeline timeline, long atUsTime, int width, int height, String savePath) {
        PatchProxyResult result = PatchProxy.proxy5Para(timeline, new Long(atUsTime), new Integer(width),
                new Integer(height), savePath, this, XavTimelineGrabber.class, 58377);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The timeline must be non-null, because getInternalObject is called on it. A timeline
        // without a native object, or a negative time, returns false with no native work. Time 0
        // is accepted, and width, height and savePath go to native code unchecked.
        if (timeline.getInternalObject() == 0 || atUsTime < 0) {
            return false;
        }

        return nativeGrabberImageFromTimeline(getNativeInstance(), timeline.getInternalObject(), atUsTime, width, height, savePath);
    }

    /**
     * 抓取视频文件中时间点的封面图
     *
     * @param videoPath  视频文件路径
     * @param atUsTime   视频文件中的绝对时间点
     * @param width      宽
     * @param height     高
     * @param outputPath 封面图路径
     * @return true则成功获取并保存，否则false
     */
    public synchronized boolean grabberImageFromFile(String videoPath, long atUsTime, int width, int height, String outputPath) {
        PatchProxyResult result = PatchProxy.proxy5Para(videoPath, new Long(atUsTime), new Integer(width),
                new Integer(height), outputPath, this, XavTimelineGrabber.class, 58387);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // videoPath must be non-null, because isEmpty is called on it. An empty path or a negative
        // time returns false.
        if (videoPath.isEmpty() || atUsTime < 0) {
            return false;
        }

        return nativeGrabberImageFromFile(getNativeInstance(), videoPath, atUsTime, width, height, outputPath);
    }

    /**
     * 取时间轴中某个绝对时间点的封面bitmap
     *
     * @param timeline 指定编辑时间轴
     * @param atUsTime 时间轴的绝对时间
     * @param width    宽
     * @param height   高
     * @return 对应时间点的bitmap
     */
    public synchronized Bitmap grabberUiImageFromTimeline(XavEditTimeline timeline, long atUsTime, int width, int height) {
        PatchProxyResult result = PatchProxy.proxy4Para(timeline, new Long(atUsTime), new Integer(width),
                new Integer(height), this, XavTimelineGrabber.class, 58381);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }

        // Same checks as grabberImageFromTimeline, but a rejected call returns null instead of
        // false.
        if (timeline.getInternalObject() == 0 || atUsTime < 0) {
            return null;
        }

        return nativeGrabberUiImageFromTimeline(getNativeInstance(), timeline.getInternalObject(), atUsTime, width, height);
    }

    /**
     * 抓取视频文件中时间点的封面图
     *
     * @param videoPath 视频文件路径
     * @param atUsTime  视频文件中的绝对时间点
     * @param width     宽
     * @param height    高
     * @return 对应时间点的bitmap
     */
    public synchronized Bitmap grabberUiImageFromFile(String videoPath, long atUsTime, int width, int height) {
        PatchProxyResult result = PatchProxy.proxy4Para(videoPath, new Long(atUsTime), new Integer(width),
                new Integer(height), this, XavTimelineGrabber.class, 58389);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }

        // Same checks as grabberImageFromFile, with null instead of false for a rejected call.
        if (videoPath.isEmpty() || atUsTime < 0) {
            return null;
        }

        return nativeGrabberUiImageFromFile(getNativeInstance(), videoPath, atUsTime, width, height);
    }

    /**
     * Each native grab takes the handle from getNativeInstance as its first argument.
     */
    private native long nativeCreateInstance(int flag);

    private native void nativeDestroyInstance(long nativeInstance);

    private native boolean nativeGrabberImageFromTimeline(long nativeInstance, long timeline, long atUsTime, int width, int height, String savePath);

    private native boolean nativeGrabberImageFromFile(long nativeInstance, String videoPath, long atUsTime, int width, int height, String savePath);

    private native Bitmap nativeGrabberUiImageFromTimeline(long nativeInstance, long timeline, long atUsTime, int width, int height);

    private native Bitmap nativeGrabberUiImageFromFile(long nativeInstance, String videoPath, long atUsTime, int width, int height);

    // 以下为多帧获取，结果通过回调返回
    private native int nativeGrabberImagesFromTimeline(long nativeInstance, long timeline, Object listAtUSTime, int width, int height, Object grabber);

    /**
     * 抓取时间轴中多个时间点的封面图
     *
     * @param timeline   指定编辑时间轴
     * @param listAtUSTime 指定的时间点
     * @param width      宽
     * @param height     高
     * @param callBack   抓图回调
     * @return 原生层返回的结果码，参数无效时返回-10000
     */
    public synchronized int grabberImagesFromTimeline(XavEditTimeline timeline, ArrayList<Long> listAtUSTime, int width, int height, IXavGrabberListener callBack) {
        PatchProxyResult result = PatchProxy.proxy5Para(timeline, listAtUSTime, new Integer(width),
                new Integer(height), callBack, this, XavTimelineGrabber.class, 58382);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Any of these invalid cases returns -10000 with no native work. listAtUSTime itself must
        // be non-null, because isEmpty is called on it. callBack is passed to native code as the
        // grabber object.
        if (timeline == null
                || timeline.getInternalObject() == 0
                || listAtUSTime.isEmpty()
                || callBack == null) {
            return -10000;
        }

        return nativeGrabberImagesFromTimeline(getNativeInstance(), timeline.getInternalObject(), listAtUSTime, width, height, callBack);
    }
}
