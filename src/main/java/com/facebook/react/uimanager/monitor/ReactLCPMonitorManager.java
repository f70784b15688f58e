/*
 * Measures which React view is the largest contentful paint of a screen. onViewCreated registers
 * views implementing IReactLCPView as LCPNode records. Their completion callbacks stamp a time and
 * build an LCPPerformanceEntry from the on-screen rect, coverage and weight. getLCPResult later
 * scores the visible nodes, picks a winner, clears state and reports the winner. setRootView must
 * run before views are created, because creation, coverage and ancestor checks read the root
 * reference. setFlags gates all recording, and getLCPResult switches it off, so each measurement
 * is one-shot until setFlags enables it again.
 */
package com.facebook.react.uimanager.monitor;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.facebook.common.logging.FLog;
import com.facebook.react.R;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.devsupport.ReactDevRootView;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.ReactRoot;
import com.facebook.react.uimanager.ViewGroupManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ReactLCPMonitorManager implements ILCPMonitor {
  /** LCP测量开关 */
  public boolean enabled = false;
  /**
   * Only controls whether debugLog writes to logcat; it does not affect measurement.
   */
  public boolean debugEnabled = false;

  /** RootView */
  public WeakReference<View> rootView;
  // LCP计算完成后回调lcp节点
  public ValueCallback<LCPNode> lcpCallback;
  // 最近一个未被遮罩的节点
  public LCPNode lastUpdateNode;
  /**
   * Start time of the first registered node since the last reset; 0 means none yet, which makes
   * onViewCreated log the creation marker once per measurement.
   */
  public long firstCreateTime = 0;
  /**
   * Completion time of the first node to complete since the last reset; 0 makes onNodeComplete log
   * the completion marker once.
   */
  public long firstCompleteTime = 0;
  /**
   * Read from the root at first creation when the root is a ReactRoot, and passed to both markers;
   * reset does not clear it.
   */
  public int rootViewTag = 0;

  /**
   * Receives every registered node when ReactFeatureFlags.nsrRenderTotalSwitch is on; reset does
   * not clear it, so cached nodes outlive a measurement.
   */
  public NSRLcpCacheHelper cacheHelper = new NSRLcpCacheHelper();

  /** 节点数据 */
  public final Map<Integer, LCPNode> nodes = new HashMap<>();

  /** 屏幕尺寸 */
  public static int screenWidth;
  /**
   * Shared by all instances and filled lazily by getEntryIfVisible from DisplayMetricsHolder the
   * first time either value is 0.
   */
  public static int screenHeight;

  /** 是否需要Reset */
  public static boolean needsReset = true;
  /**
   * These static session times are zeroed by setRootView.
   */
  public static long sessionStartTime;
  public static long sessionCompleteTime;
  public static long sessionLastUpdateTime;

  /**
   * Maps an LCP type number to a weight that overrides the view's own weight; null until
   * setWeightConfig succeeds, and shared by all instances.
   */
  public static Map<Integer, Integer> weightConfig;

  /**
   * Runs from the view's completion callback. The completeTime check makes any later call a no-op,
   * so a view that completes twice keeps its first time. The entry is built without force, so a
   * view that is off-screen or not VISIBLE now gets a null entry and a posted re-check instead.
   */
  private void onNodeComplete(LCPNode node, View view, int viewTag) {
    if (!this.enabled) return;
    if (node.completeTime > 0) return;
    node.completeTime = System.currentTimeMillis();
    node.entry =
        getEntryIfVisible(
            node,
            "CompleteCallback invoked, time = " + (System.currentTimeMillis() - node.startTime),
            false);
    // 收集首个LCP上屏时间信息
    if (firstCompleteTime == 0) {
      firstCompleteTime = node.completeTime;
      // The cast holds because onViewCreated only registers IReactLCPView views; only the first
      // completed node gets its message copied here.
      node.message = ((IReactLCPView) view).getLCPMessage();
      FLog.i(
          "ReactLCPMonitorManager",
          "firstLCPView CompleteCallbac key = "
              + viewTag
              + ", view = "
              + view.getClass().getSimpleName()
              + " viewMsg="
              + node.message
              + " mRootViewTag="
              + rootViewTag
              + " cost="
              + (firstCompleteTime - firstCreateTime));
      ReactMarker.logMarker(ReactMarkerConstants.XY_REACT_FIRST_LCP_VIEW_COMPLETE, rootViewTag);
    }
  }

  /**
   * Posted from getEntryIfVisible to run after layout. It builds the entry with no visibility
   * check, so a node that had no entry at completion can gain one here before it is logged.
   */
  private void logEntryOnLayout(LCPNode node, String message) {
    if (!this.enabled) return;
    View view = node.getView();
    if (view == null) return;
    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);

    LCPPerformanceEntry entry = buildPerformanceEntry(node, rect);

    debugLog(
        message
            + ", view.post........ key = "
            + node.key
            + ", view = "
            + view.getClass().getSimpleName()
            + ", entry = "
            + entry);
  }

  @Override
  public ReactLCPResult getLCPResult() {
    // Returns null while disabled, so a second call without setFlags in between yields null.
    if (!this.enabled) return null;
    // 先关闭LCP测量开关
    this.enabled = false;
    debugLog("start getLCPPerformanceEntry set mEnabled = false");
    Rect rect = new Rect();
    LCPNode lcpNode = null;
    LCPNode lastUpdate = null;
    int totalArea = 0;
    boolean nodeUpdated = false;

    // First pass: each node with an entry that is on-screen and VISIBLE, has no fully transparent
    // ancestor, is not ignored and has known coverage gets its visual area and score refreshed and
    // competes for LCP, in HashMap iteration order.
    for (LCPNode node : nodes.values()) {
      // 跳过还没有entry的节点
      if (node == null || node.entry == null) continue;

      View view = node.getView();

      boolean failed = false;
      // rect is shared across nodes; getGlobalVisibleRect overwrites it with this view's visible
      // bounds before it is read below.
      failed = null == view || !view.getGlobalVisibleRect(rect);
      // 排除不满足可视范围校验的节点
      failed = failed || view.getVisibility() != View.VISIBLE;
      failed = failed || !isAlphaVisible(view);
      failed = failed || node.ignoredByLcp;
      if (!failed) {
        // No drawing-cache check here, so ViewGroup siblings never count as covering in this pass.
        CoveredResult result = computeCoverage(view, false);
        // 过滤被遮罩且遮罩面积未知的节点
        failed = result.covered && result.area == Integer.MAX_VALUE;
        if (!failed) {
          // 存在未加载完成的节点时，本次LCP直接失败
          if (node.completeTime == 0) {
            debugLog("getLCPPerformanceEntry some node not updated.");
            // Returning here leaves enabled false and skips reset, so the collected nodes stay
            // until setRootView or a later reset.
            return null;
          }

          // 计算可视面积时减去被遮罩面积
          int visualWidth = rect.width() * rect.height() - result.area;
          node.entry.visualArea = visualWidth;
          node.entry.score = visualWidth * node.entry.weight;
          // A negative visual area still sets the score but adds nothing to totalArea.
          totalArea += Math.max(0, node.entry.visualArea);

          // lastUpdate ends as the passing node with the latest finishTime strictly before
          // lastUpdateNode's. Each accepted node raises the lower bound, so iteration order does
          // not matter. With no lastUpdateNode the upper bound is 0 and nothing is chosen here.
          long originFinishTime = this.lastUpdateNode != null ? this.lastUpdateNode.entry.finishTime : 0;
          long lastFinishTime = lastUpdate != null ? lastUpdate.entry.finishTime : 0;

          // 选择在 lastFinishTime 到 originFinishTime之间的节点
          if (lastFinishTime < node.entry.finishTime && node.entry.finishTime < originFinishTime) {
            lastUpdate = node;
          }

          // lastUpdateNode can never meet the strict upper bound above, so this flag is how it
          // gets chosen when it passes the checks.
          if (node == this.lastUpdateNode) {
            nodeUpdated = true;
          }
        }

        // Nodes rejected here for unknown coverage do not compete.
        if (failed) continue;
        if (lcpNode == null) {
          lcpNode = node;
          continue;
        }

        // 比较逻辑：得分 -> 类型 -> 渲染早
        int diffScore = node.entry.score - lcpNode.entry.score;
        if (diffScore > 0
            || (diffScore == 0
                && node.entry.type == lcpNode.entry.type
                && node.entry.finishTime < lcpNode.entry.finishTime)) {
          lcpNode = node;
        }
      }
    }

    // When lastUpdateNode passed the checks, it overrides the node picked by the range rule.
    if (nodeUpdated) {
      lastUpdate = this.lastUpdateNode;
    }

    // LCP节点的替换逻辑
    if (lcpNode != null) {
      // Second pass: another node replaces the winner when their rects overlap by more than half
      // of the winner's visual area and it finished earlier; the earliest such node is taken.
      // Example: winner visual area 10000 and overlap 80×80 = 6400; since 10000 < 12800, an
      // earlier overlapping node replaces it. Candidates need only an entry and must not be
      // ignored.
      LCPPerformanceEntry entry = lcpNode.entry;
      // 查找与目标节点存在相交面积的节点
      LCPNode replaceNode = null;
      for (LCPNode node : nodes.values()) {
        LCPPerformanceEntry curEntry = node.entry;
        if (curEntry == null) continue;
        if (node.ignoredByLcp) continue;
        if (node.key == lcpNode.key) continue;
        // setIntersect writes the overlap into rect and returns true only when the two rects
        // intersect.
        if (rect.setIntersect(entry.rect, curEntry.rect)) {
          int intersectArea = rect.width() * rect.height();
          // 判定: 当前LCP节点面积小于相交面积的2倍,且该节点更早完成
          if (entry.visualArea < intersectArea * 2 && curEntry.finishTime < entry.finishTime) {
            // 取先加载的替换
            if (replaceNode == null || replaceNode.entry.finishTime > curEntry.finishTime) {
              debugLog("getLCPPerformanceEntry replace lcp node with intersect");
              replaceNode = node;
            }
          }
        }
      }
      if (replaceNode != null) {
        lcpNode = replaceNode;
      }
    }

    // lastUpdateNode需要>lcpNode
    if (lastUpdate != null && lcpNode != null) {
      LCPPerformanceEntry lcpEntry = lcpNode.entry;
      LCPPerformanceEntry lastEntry = lastUpdate.entry;

      // Keeps the reported last-update time no earlier than the LCP time: if lastUpdate finished
      // first, the LCP node is reported as the last update too.
      if (lcpEntry != null && lastEntry != null && lastEntry.finishTime < lcpEntry.finishTime) {
        lastUpdate = lcpNode;
      }
    }

    // reset runs before the callback; the callback still receives lcpNode when it is null.
    this.reset();
    if (lcpCallback != null) {
      lcpCallback.onReceiveValue(lcpNode);
    }
    LCPPerformanceEntry entry = lcpNode != null ? lcpNode.entry : null;
    LCPPerformanceEntry lastEntry = lastUpdate != null ? lastUpdate.entry : null;
    debugLog(
        "getLCPPerformanceEntry, lcp = "
            + lcpNode
            + ", lastUpdate = "
            + lastUpdate
            + ", totalArea = "
            + totalArea);
    // totalArea sums the non-negative visual areas of every node that passed the first pass, not
    // only the winner's.
    return new ReactLCPResult(entry, lastEntry, totalArea, lcpNode);
  }

  @Override
  public void setNodeHidden(int tag) {
    // Does nothing while disabled or for a tag with no registered node.
    if (!this.enabled) return;
    LCPNode node = nodes.get(tag);
    if (node != null) node.hidden = true;
  }

  @Override
  public void setRootView(View rootView) {
    // A dev root view is ignored, leaving the current root and data in place. For any other view,
    // the static session values and this instance's nodes and first-time markers are cleared,
    // while enabled is left as is.
    if (rootView instanceof ReactDevRootView) return;
    // 清除Lcp数据
    needsReset = true;
    sessionStartTime = 0;
    sessionCompleteTime = 0;
    sessionLastUpdateTime = 0;
    this.rootView = new WeakReference<>(rootView);
    this.reset();
  }

  @Override
  public void onViewCreated(int tag, View view, boolean ignoredByLcp) {
    // Registers only IReactLCPView views while enabled; a later view with the same tag replaces
    // the earlier node. The completion callback captures node, view and tag, so completion updates
    // this exact node.
    if (!this.enabled) return;
    if (view instanceof IReactLCPView) {
      debugLog("createView key = " + tag + ", view = " + view.getClass().getSimpleName());
      LCPNode node = new LCPNode(view, tag);
      view.setTag(R.id.react_lcp_view_tag, node);
      node.ignoredByLcp = ignoredByLcp;
      nodes.put(tag, node);
      if (ReactFeatureFlags.nsrRenderTotalSwitch) {
        cacheHelper.cacheNode(tag, node);
      }

      // 记录首次创建时间
      if (firstCreateTime == 0) {
        // this.rootView is dereferenced here, so setRootView must have been called first.
        // rootViewTag keeps its previous value when the root is not a ReactRoot or has been
        // collected.
        View rvi = this.rootView.get();
        if(rvi instanceof ReactRoot){
          rootViewTag = ((ReactRoot)rvi).getRootViewTag();
        }
        FLog.i(
            "ReactLCPMonitorManager",
            "createFirstLCPView key = "
                + tag
                + ", view = "
                + view.getClass().getSimpleName()
                + " mRootViewTag="
                + rootViewTag);
        firstCreateTime = node.startTime;
        ReactMarker.logMarker(ReactMarkerConstants.XY_REACT_FIRST_LCP_VIEW_CREATE, rootViewTag);
      }

      ((IReactLCPView) view).setCompleteCallback(() -> onNodeComplete(node, view, tag));
    }
  }

  @Override
  public void setWeightConfig(Map<String, Integer> config) {
    // String keys become ints and null values are skipped; for example, {"2": 5} maps type 2 to
    // weight 5. A non-numeric key or null config throws, which is logged and leaves the previous
    // weightConfig in place, because the map is only published after the loop.
    try {
      Map<Integer, Integer> result = new HashMap<>();
      for (String typeStr : config.keySet()) {
        int key = Integer.parseInt(typeStr);
        Integer value = config.get(typeStr);
        if (value == null) continue;
        result.put(key, value);
      }
      weightConfig = result;
    } catch (Exception e) {
      FLog.e("ReactLCPMonitorManager", "setWeightConfig", e);
    }
  }

  /**
   * covered with area Integer.MAX_VALUE means coverage could not be measured. covered with a
   * finite area is the overlap with one covering sibling. Not covered has area 0.
   */
  public static class CoveredResult {
    public boolean covered;
    public int area;

    public CoveredResult(boolean covered, int area) {
      this.covered = covered;
      this.area = area;
    }
  }

  @Override
  public void setLcpCallback(ValueCallback<LCPNode> lcpCallback) {
    this.lcpCallback = lcpCallback;
  }

  @Override
  public NSRLcpCacheHelper getCacheHelper() {
    return this.cacheHelper;
  }

  /**
   * 设置LCP开关
   */
  @Override
  public void setFlags(boolean enabled, boolean debugEnabled) {
    // Does not clear collected nodes; setRootView does that.
    this.debugEnabled = debugEnabled;
    this.enabled = enabled;
  }

  /** 获取当前View被覆盖的面积(可选检查兄弟容器的DrawingCache背景色) */
  public final CoveredResult computeCoverage(View view, boolean needDrawCacheBackgroundCheck) {
    // Walks from the view up to the root, checking at each level the siblings that could be drawn
    // over the current view; the first sibling whose visible rect meets the view's visible rect
    // decides the result. If the root reference is cleared, the walk continues until a parent is
    // not a ViewGroup.
    View rootView = this.rootView.get();

    Rect itemRect = new Rect();
    boolean result = true;
    if (!view.getGlobalVisibleRect(itemRect)) {
      result = false;
    }

    // A view whose visible rect is shorter or narrower than its measured size is partly clipped
    // and reported with unknown coverage; for example, measured height 100 but visible height 60.
    if (itemRect.bottom - itemRect.top < view.getMeasuredHeight()) {
      result = false;
    }

    if (itemRect.right - itemRect.left < view.getMeasuredWidth()) {
      result = false;
    }

    if (!result) {
      return new CoveredResult(true, Integer.MAX_VALUE);
    }

    Rect tempIntersectRect = new Rect();
    Rect targetRect = new Rect();

    while (view.getParent() instanceof ViewGroup && view != rootView) {
      ViewGroup parent = (ViewGroup) view.getParent();
      // A non-VISIBLE ancestor hides the view entirely, again reported as unknown coverage.
      if (parent.getVisibility() != View.VISIBLE) {
        return new CoveredResult(true, Integer.MAX_VALUE);
      }

      int index = getChildIndex(view, parent);

      // zIndex of the current level's view, with null treated as 0.
      Integer parentZIndex = ViewGroupManager.getViewZIndex(view);
      int parentZIndexNumber = (parentZIndex == null) ? 0 : parentZIndex;

      int childCount = parent.getChildCount();

      for (int i = 0; i < childCount; i++) {
        if (i == index) continue;
        View sibling = parent.getChildAt(i);

        // Lower-index siblings are drawn earlier, so they cover only with a higher zIndex; later
        // siblings always count. If the view is not found, the index equals the child count and
        // every sibling is treated as earlier.
        if (i < index) {
          Integer siblingZIndex = ViewGroupManager.getViewZIndex(sibling);
          int siblingZIndexNumber = (siblingZIndex == null) ? 0 : siblingZIndex;

          // 排在前面且zIndex不高于当前节点的兄弟节点不会遮挡
          if (siblingZIndexNumber <= parentZIndexNumber) continue;
        }
        // ViewGroup只在需要检查且DrawingCache背景色透明时参与遮挡判断
        if ((sibling instanceof ViewGroup)) {
          if (!needDrawCacheBackgroundCheck) continue;
          if (sibling.getDrawingCacheBackgroundColor() != Color.TRANSPARENT) continue;
        }
        sibling.getGlobalVisibleRect(targetRect);
        if (tempIntersectRect.setIntersect(itemRect, targetRect)) {
          // Only the first intersecting sibling's area is returned; overlaps from other siblings
          // or higher levels are not added.
          return new CoveredResult(
              true, tempIntersectRect.width() * tempIntersectRect.height() /** 覆盖面积 */
              );
        }
      }
      // Moving up one level checks the parent's siblings next, since they can cover the whole
      // subtree.
      view = parent;
    }
    return new CoveredResult(false, 0);
  }

  public void reset() {
    // Clears per-measurement state only; flags, the root reference, rootViewTag, cacheHelper and
    // static values are kept.
    nodes.clear();
    lastUpdateNode = null;
    firstCompleteTime = 0;
    firstCreateTime = 0;
  }

  /** 获取LCP信息 */
  public final LCPPerformanceEntry buildPerformanceEntry(LCPNode node, Rect globalRect) {
    // Creates the entry once per node, using the weight from weightConfig for the view's type when
    // present and the view's own weight otherwise. Area, timing and coverage are filled only while
    // visualArea is 0, so later calls return the stored entry unchanged.
    View view = node.getView();

    if (!(view instanceof IReactLCPView)) return null;
    IReactLCPView lcpView = (IReactLCPView) view;

    LCPPerformanceEntry entry = node.entry;
    if (node.entry == null) {
      entry = new LCPPerformanceEntry();
      int type = lcpView.getLCPType();
      entry.type = type;
      Integer weight = null;
      if (weightConfig != null) {
        weight = weightConfig.get(type);
      }
      entry.weight = weight != null ? weight : lcpView.getLCPWeight();
      node.entry = entry;
    }

    // 计算区域面积
    int originalArea = globalRect.width() * globalRect.height();
    if (entry.visualArea == 0) {
      // finishTime is when the entry was measured, not the view's completeTime.
      entry.finishTime = System.currentTimeMillis();
      // Unlike getLCPResult, this coverage check includes transparent ViewGroup siblings.
      CoveredResult result = computeCoverage(view, true);
      // The ignore flag is only set here, never cleared.
      if (hasLcpIgnoreAncestor(view)) {
        node.ignoredByLcp = true;
      }

      if (isAlphaVisible(view) && !result.covered) {
        // lastUpdateNode follows the uncovered, alpha-visible node measured most recently.
        if (lastUpdateNode == null || entry.finishTime > lastUpdateNode.entry.finishTime) {
          lastUpdateNode = node;
        }
      }

      // 更新entry的相关信息
      entry.startTime = node.startTime;
      entry.completeTime = node.completeTime;
      entry.message = lcpView.getLCPMessage();
      entry.visualArea = originalArea; // 初始化可视面积与原始面积一样，只有在当前节点被遮罩时进行减
      entry.rect = globalRect;
      // originalArea keeps the first non-zero measurement even when a zero visual area causes the
      // entry to be rebuilt.
      if (entry.originalArea == 0) {
        entry.originalArea = originalArea;
      }
      entry.score = originalArea * entry.weight; // 可视面积为原始边框
    }
    return entry;
  }

  /**
   * 获取节点的可视信息(Rect)
   *
   * @param force 强制计算LCP信息
   */
  public final LCPPerformanceEntry getEntryIfVisible(
      LCPNode node, String calledFrom, Boolean force) {
    // Returns an entry only when the view is on-screen and VISIBLE, or when force is true.
    // Otherwise it posts logEntryOnLayout while enabled and returns null, so callers must handle
    // null.
    View view = node.getView();
    if (view == null) return null;

    Rect globalRect = new Rect();
    boolean visible = view.getGlobalVisibleRect(globalRect);

    // Screen size is cached in static fields on first need and reused afterwards.
    if (screenWidth == 0 || screenHeight == 0) {
      DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(view.getContext());
      screenWidth = DisplayMetricsHolder.getScreenDisplayMetrics().widthPixels;
      screenHeight = DisplayMetricsHolder.getScreenDisplayMetrics().heightPixels;
    }

    // 节点需要与屏幕范围相交
    Rect screenRect = new Rect(0, 0, screenWidth, screenHeight);
    // A rect entirely outside 0..screenWidth by 0..screenHeight counts as invisible.
    visible = visible && Rect.intersects(globalRect, screenRect);

    // 非强制计算时需要校验可见性
    if (force || (visible && view.getVisibility() == View.VISIBLE)) {
      LCPPerformanceEntry entry = buildPerformanceEntry(node, globalRect);
      debugLog(
          calledFrom
              + ", key = "
              + node.key
              + ", view = "
              + view.getClass().getSimpleName()
              + ", entry = "
              + entry);
      return entry;
    }

    if (!this.enabled) return null;
    // 通过View.post延迟获取
    view.post(() -> logEntryOnLayout(node, calledFrom));
    return null;
  }

  public final int getChildIndex(View child, ViewGroup parent) {
    // Linear search by identity; returns getChildCount() when the child is absent.
    int childIndex = 0;
    while (childIndex < parent.getChildCount()) {
      if (parent.getChildAt(childIndex) == child) break;
      childIndex++;
    }
    return childIndex;
  }

  /** 父容器是否有设置lcp-ignore属性 */
  public final boolean hasLcpIgnoreAncestor(View view) {
    // Checks ancestors only, not the view itself, stopping at the root. The identity test matches
    // only the shared Boolean.TRUE instance, which autoboxed true and Boolean.valueOf(true)
    // produce.
    View curRootView = this.rootView.get();
    if (curRootView == null || view == null) return false;
    while (view.getParent() instanceof ViewGroup && view != curRootView) {
      ViewGroup parent = (ViewGroup) view.getParent();
      Object isLCPIgnore = parent.getTag(R.id.react_ignore_lcp);
      if (isLCPIgnore == Boolean.TRUE) return true;
      view = parent;
    }
    return false;
  }

  /** 判断是否在所有父容器(直到rootView为止)的透明度都不为0 */
  public final boolean isAlphaVisible(View view) {
    // Only ancestors' alpha is examined, and only an exact 0 counts as invisible; false is
    // returned when the root reference is gone.
    View curRootView = this.rootView.get();
    if (curRootView == null) return false;
    while (view.getParent() instanceof ViewGroup && view != curRootView) {
      ViewGroup parent = (ViewGroup) view.getParent();
      if (parent.getAlpha() == 0) return false;
      view = parent;
    }
    return true;
  }

  public final void debugLog(String message) {
    // Null or empty messages are dropped.
    if (!this.debugEnabled) return;
    if (TextUtils.isEmpty(message)) return;
    Log.d("ReactLCPMonitorManager", message);
  }
}
