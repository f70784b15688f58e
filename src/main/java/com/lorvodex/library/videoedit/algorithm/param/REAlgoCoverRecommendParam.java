/*
 * Carries the inputs for algorithm type 0, which is passed to the superclass. The inputs are a
 * timeline, an interval defaulting to 1000, optional bitmaps keyed by Long, an expected size
 * starting at -1 by -1, model info and a version. isValid checks only the timeline and the
 * interval. Only setExpectWidthHeight and isValid go through PatchProxy; the other accessors read
 * and write fields directly.
 */
package com.lorvodex.library.videoedit.algorithm.param;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.lorvodex.library.videoedit.XavEditTimeline;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Map;

/**
 * 视频封面推荐算法输入参数
 */
@Keep
public class REAlgoCoverRecommendParam extends REAlgorithmParam {

    private XavEditTimeline timeline = null;

    /**
     * Defaults to 1000; isValid rejects zero and negative values.
     */
    private int interval = 1000;

    private Map<Long, Bitmap> extraBitmapInfo;

    /**
     * Both stay -1 until setExpectWidthHeight writes them together.
     */
    private int expectWidth = -1;
    private int expectHeight = -1;

    private Map<String, String> modelInfo;
    private int version = 0;

    public REAlgoCoverRecommendParam() {
        super(0);
    }

    public void setExpectWidthHeight(int width, int height){
        if (PatchProxy.proxyVoid2Para(new Integer(width), new Integer(height), this, REAlgoCoverRecommendParam.class, 58534)) {
            return;
        }
        this.expectWidth = width;
        this.expectHeight = height;
    }

    public int getExpectHeight() {
        return expectHeight;
    }

    public int getExpectWidth() {
        return expectWidth;
    }

    public Map<Long, Bitmap> getExtraBitmapInfo() {
        return extraBitmapInfo;
    }

    public int getInterval() {
        return interval;
    }

    public Map<String, String> getModelInfo() {
        return modelInfo;
    }

    public XavEditTimeline getTimeline() {
        return timeline;
    }

    @Override
    public boolean isValid() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgoCoverRecommendParam.class, 58535);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // A null timeline short-circuits before invalidObject is called. A valid timeline with
        // interval 0 still gives false.
        return timeline != null && (!timeline.invalidObject()) && interval > 0;
    }

    /**
     * Stores the caller's map reference, so later changes to that map are seen through this
     * object.
     */
    public void setExtraBitmapInfo(Map<Long, Bitmap> extraBitmapInfo) {
        this.extraBitmapInfo = extraBitmapInfo;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setModelInfo(Map<String, String> modelInfo) {
        this.modelInfo = modelInfo;
    }

    public void setTimeline(XavEditTimeline timeline) {
        this.timeline = timeline;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
