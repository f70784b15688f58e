/*
 * Tracks readiness for each render id and calls a weakly held CSRRenderReadyListener once that
 * render is ready. A setter creates the RenderInfo for an id the first time it sees that id.
 * Callers count renders with incrementRenderCount and then call checkRenderReady, which notifies
 * once renderCount reaches requiredCount; startRenderTimer also notifies after a delay, whichever
 * happens first. Notifying runs clearRender, which cancels the timer and drops the listener, so
 * any later notification for that id does nothing. The map is a plain HashMap with no locking.
 */
package com.facebook.react.infra;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NSRRenderHelper {

  public static class RenderInfo {
    public CountDownTimer timer;
    public WeakReference<CSRRenderReadyListener> listener;
    public int renderCount = 0; // 渲染了多少次
    public int requiredCount = 0; // 需要的次数
    /**
     * Defaults to true, so isRendered reports true for any id that has an entry unless this field
     * is changed.
     */
    public boolean rendered = true; //是否已经渲染
    public ArrayList<UISequenceData> sequenceData;
  }

  public final HashMap<Integer, RenderInfo> renderInfos = new HashMap<>();


  public final RenderInfo getOrCreateRenderInfo(int renderId) {
    RenderInfo info = renderInfos.get(renderId);
    if (info == null) {
      info = new RenderInfo();
      renderInfos.put(renderId, info);
    }
    return info;
  }

  public void setListener(int renderId, WeakReference<CSRRenderReadyListener> listener) {
    RenderInfo info = getOrCreateRenderInfo(renderId);
    info.listener = listener;
  }

  public boolean isRendered(int renderId) {
    RenderInfo info = renderInfos.get(renderId);
    return info != null && info.rendered;
  }

  public void incrementRenderCount(int renderId) {
    RenderInfo info = getOrCreateRenderInfo(renderId);
    info.renderCount = info.renderCount + 1;
  }

  public void setRequiredCount(int renderId, int count) {
    RenderInfo info = getOrCreateRenderInfo(renderId);
    info.requiredCount = count;
  }

  public void setSequenceData(int renderId, ArrayList<UISequenceData> sequenceData) {
    RenderInfo info = getOrCreateRenderInfo(renderId);
    info.sequenceData = sequenceData;
  }

  public void checkRenderReady(int renderId) {
    RenderInfo info = renderInfos.get(renderId);
    if (info == null) {
      return;
    }
    // requiredCount defaults to 0, so an entry that never had it set counts as ready at once.
    // Example: with required 3, the third increment followed by a check notifies.
    if (info.renderCount >= info.requiredCount) {
      notifyRenderReady(renderId);
    }
  }

  public final void notifyRenderReady(int renderId) {
    RenderInfo info = renderInfos.get(renderId);
    // With no listener set, nothing is notified and nothing is cleared, so a running timer keeps
    // running.
    if (info != null && info.listener != null) {
      // The listener is held through a WeakReference, so it may already have been collected;
      // clearing still goes ahead.
      CSRRenderReadyListener renderListener = info.listener.get();
      if (renderListener != null) {
        renderListener.onRenderReady();
      }
      // Clearing after notifying means the count path and the timer path together notify at most
      // once for each listener set.
      clearRender(renderId);
    }
  }

  public void startRenderTimer(int renderId, long delay) {
    RenderInfo info = getOrCreateRenderInfo(renderId);
    // Any existing timer blocks a new one, even one that has finished or been cancelled, so an id
    // gets one timer at most.
    if (info.timer != null) {
      return;
    }
    // Using delay as the tick interval leaves onTick with no real role. CountDownTimer posts to a
    // Handler, so this must run on a thread with a Looper, and onFinish runs on that thread.
    info.timer = new CountDownTimer(delay, delay) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        notifyRenderReady(renderId);
      }
    };
    info.timer.start();
  }

  public final void clearRender(int renderId) {
    RenderInfo info = renderInfos.get(renderId);
    if (info == null) {
      return;
    }
    if (info.timer != null) {
      info.timer.cancel();
    }
    info.listener = null;
  }

  public List<Integer> getRenderIds() {
    // Returns a snapshot list of keys, so the caller may iterate it while the map changes.
    List<Integer> ret = new ArrayList<>();
    for (Map.Entry<Integer, RenderInfo> entry : renderInfos.entrySet()) {
      ret.add(entry.getKey());
    }
    return ret;
  }
}
