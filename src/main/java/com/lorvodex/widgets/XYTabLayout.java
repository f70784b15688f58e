/*
 * Runs a horizontally scrolling tab bar: XYTabLayout keeps an ordered list of Tab models, each
 * paired with a TabView inside one SlidingTabStrip child, which lays the tabs out and paints a
 * rounded selection indicator beneath them. Selection starts from a click or a pager event and
 * flows through setSelectedTab, which scrolls the bar, moves the indicator, marks the matching
 * view selected and notifies every registered OnTabSelectedListener. When linked to a ViewPager,
 * TabLayoutOnPageChangeListener feeds swipe progress into updateScrollPosition,
 * ViewPagerOnTabSelectedListener sends tab choices back to the pager, and adapter observers
 * rebuild the tabs from page titles. Tabs come from the static tabPool and their views from
 * tabViewPool, and both are reset before they are handed back. Most methods first consult
 * PatchProxy and, when it reports the call as handled, return early with its result instead of
 * running their own body.
 */
package com.lorvodex.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.util.Pools;
import androidx.core.view.PointerIconCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.widgets.tablayout.AnimationUtils;
import com.lorvodex.widgets.tablayout.XYTabItem;
import com.lorvodex.xhstheme.utils.TypefaceUtils;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@ViewPager.DecorView
public class XYTabLayout extends HorizontalScrollView {

    public static interface IAbTest {}

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public @interface TabGravity {}

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public @interface Mode {}
    
    /**
     * Shared by every XYTabLayout in the process, not per instance; the synchronized pool keeps at
     * most 16 released Tab objects. newTab takes from it and removeAllTabs returns reset tabs to
     * it.
     */
    public static final Pools.Pool<Tab> tabPool = new Pools.SynchronizedPool<>(16);
    /**
     * Measured in dp and converted by dpToPx in onMeasure; getDefaultHeight picks this taller
     * value only when some tab has both an icon and non-empty text.
     */
    private static final int DEFAULT_HEIGHT_WITH_TEXT_ICON = 72;
    private static final int DEFAULT_HEIGHT = 48;
    /**
     * Width in dp that SlidingTabStrip.onMeasure reserves on each side when deciding whether
     * equal-width tabs still fit.
     */
    private static final int FIXED_WRAP_GUTTER_MIN = 16;
    /**
     * Also in dp; it sets the square size of the default icon view and the distance from which the
     * indicator starts when it jumps more than one tab.
     */
    private static final int MIN_INDICATOR_WIDTH = 24;
    /**
     * In dp; when no max width is requested, onMeasure subtracts it from the available width to
     * get tabMaxWidth.
     */
    private static final int TAB_MIN_WIDTH_MARGIN = 56;
    /**
     * Marks requestedTabMinWidth as unset, so getTabMinWidth falls back to the mode-based default.
     */
    private static final int INVALID_WIDTH = -1;
    /**
     * Duration in milliseconds of the scroll animator and of the indicator slide started by
     * animateToTab.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * List order is the tab order; insertTab keeps every Tab.position equal to its index in this
     * list, and the strip's children are added at the same indices.
     */
    public ArrayList<Tab> tabs;
    public OnTabSelectedListener onTabSelectedListener;
    public SlidingTabStrip slidingTabStrip;
    public int tabPaddingStart;
    public int tabPaddingTop;
    public int tabPaddingEnd;
    public int tabPaddingBottom;
    public int tabTextViewPaddingStart;
    public int tabTextViewPaddingEnd;
    public float tabTextSize;
    public ColorStateList tabTextColors;
    /**
     * Null when nothing is selected; getSelectedTabPosition turns that into -1.
     */
    public Tab selectedTab;
    /**
     * True only after the layout linked itself to a ViewPager parent in onAttachedToWindow, so
     * onDetachedFromWindow undoes only links it made on its own.
     */
    public boolean linkedToViewPager;
    @Nullable
    public String accessibilityClassName;
    public TabLayoutOnPageChangeListener pageChangeListener;
    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public DataSetObserver adapterObserver;
    public AdapterChangeListener adapterChangeListener;
    /**
     * The listener that pushes tab selections into the current pager; it is swapped out each time
     * setupViewPagerInternal runs.
     */
    public OnTabSelectedListener viewPagerTabListener;
    public ValueAnimator scrollAnimator;
    @TabGravity
    public int tabGravity;
    public int tabMinWidth;
    public int tabMaxWidth;
    /**
     * Both requested widths win over derived ones: requestedTabMinWidth unless it is
     * INVALID_WIDTH, requestedTabMaxWidth only when greater than zero.
     */
    public int requestedTabMinWidth;
    public int requestedTabMaxWidth;
    @Mode
    public int tabMode;
    public int tabContentInsetStart;
    public int tabBackgroundRes;
    public int tabTextAppearance;
    public boolean canUpdateTextSize;
    /**
     * Receives selected, unselected and reselected events; addOnTabSelectedListener keeps it free
     * of duplicates.
     */
    public ArrayList<XYTabLayout.OnTabSelectedListener> selectedListeners;
    /**
     * Per-layout pool of tab views; createTabView tolerates it being null and builds a fresh view
     * then.
     */
    public Pools.Pool<TabView> tabViewPool;

    /**
     * Returns the bar height in dp before padding: 72 if any tab carries an icon together with
     * non-empty text, otherwise 48. Tabs with only one of the two never raise the height.
     */
    private int getDefaultHeight() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XYTabLayout.class, 57364);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        } else {
            boolean hasIconAndText = false;
            int i = 0;

            // Stops at the first tab that qualifies, since one such tab is enough to choose the
            // taller height.
            for (int count = this.tabs.size(); i < count; ++i) {
                Tab tab = this.tabs.get(i);
                if (tab != null && tab.getIcon() != null && !TextUtils.isEmpty(tab.getText())) {
                    hasIconAndText = true;
                    break;
                }
            }

            return hasIconAndText ? DEFAULT_HEIGHT_WITH_TEXT_ICON : DEFAULT_HEIGHT;
        }
    }

    /**
     * Chooses the minimum width given to each tab view: the requested value when set, else
     * tabMinWidth in mode 0, else 0 so tabs in other modes shrink to their content or weight.
     */
    private int getTabMinWidth() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XYTabLayout.class, 57370);
        return proxy.isSupported
                ? ((Integer) proxy.result).intValue()
                : (this.requestedTabMinWidth != INVALID_WIDTH)
                ? this.requestedTabMinWidth
                : (this.tabMode == 0)
                ? tabMinWidth
                : 0;
    }

    protected XYTabLayout() {
        super((Context) null);
    }

    /**
     * Delays pressed feedback on children only while the strip is wider than the visible area, so
     * a touch that may start a scroll does not flash a tab first.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XYTabLayout.class, 57249);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : this.getTabScrollRange() > 0;
    }

    /**
     * Width the bar can scroll, never negative. For a strip 1200 px wide in a 400 px view with 16
     * px padding on each side: 1200 - 400 - 16 - 16 = 768.
     */
    private int getTabScrollRange() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XYTabLayout.class, 57254);
        return proxy.isSupported
                ? ((Integer) proxy.result).intValue()
                : Math.max(0, this.slidingTabStrip.getWidth() - this.getWidth() - this.getPaddingLeft() - this.getPaddingRight());
    }

    private float getScrollPosition() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XYTabLayout.class, 57205);
        return proxy.isSupported ? ((Float) proxy.result).floatValue() : this.slidingTabStrip.getIndicatorPosition();
    }

    /**
     * Marks exactly one strip child selected and clears the others; a position at or beyond the
     * child count changes nothing.
     */
    private void setSelectedTabView(int position) {
        if (PatchProxy.proxyVoid1Para(new Integer(position), this, XYTabLayout.class, 57306)) {
            return;
        }
        int tabCount = this.slidingTabStrip.getChildCount();
        if (position < tabCount) {
            for (int i = 0; i < tabCount; ++i) {
                View child = this.slidingTabStrip.getChildAt(i);
                // A child may be a FrameLayout wrapping the real tab view as its first child; the
                // selection state goes to that inner view, and an empty wrapper is skipped.
                if (child instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) child;
                    if (frameLayout.getChildCount() > 0) {
                        frameLayout.getChildAt(0).setSelected(i == position);
                    }
                } else {
                    child.setSelected(i == position);
                }
            }
        }
    }

    /**
     * Removes the strip child at position and recycles its TabView; it does not touch the tabs
     * list, so callers must keep the two in step themselves.
     */
    public final void removeTabViewAt(int position) {
        if (PatchProxy.proxyVoid1Para(new Integer(position), this, XYTabLayout.class, 57288)) return;

        TabView tabView = null;
        View view = this.slidingTabStrip.getChildAt(position);
        if (view instanceof TabView) {
            tabView = (TabView) this.slidingTabStrip.getChildAt(position);
        } else if (view instanceof FrameLayout) {
            // The tab view is detached from its wrapper before the wrapper is dropped, so the
            // pooled view has no parent when it is reused.
            tabView = (TabView) ((FrameLayout) this.slidingTabStrip.getChildAt(position)).getChildAt(0);
            ((FrameLayout) this.slidingTabStrip.getChildAt(position)).removeViewAt(0);
        }
        this.slidingTabStrip.removeViewAt(position);
        if (tabView != null) {
            // Clearing the view's tab before pooling stops a recycled view from still showing or
            // selecting the old Tab.
            tabView.reset();
            this.tabViewPool.release(tabView);
        }

        this.requestLayout();
    }

    /**
     * Core selection path. Reselecting the current tab only re-dispatches and re-centres it.
     * Otherwise the indicator and scroll move first when updateIndicator is true, then the old tab
     * hears onTabUnselected and the new one onTabSelected.
     */
    public void setSelectedTab(XYTabLayout.Tab tab, boolean updateIndicator) {
        if (PatchProxy.proxyVoid2Para(tab, new Boolean(updateIndicator), this, XYTabLayout.class, 57313)) {
            return;
        }
        XYTabLayout.Tab currentTab = this.selectedTab;
        if (currentTab == tab) {
            if (currentTab != null) {
                this.dispatchTabReselected(tab);
                this.animateToTab(tab.getPosition());
            }
        } else {
            int newPosition = tab != null ? tab.getPosition() : -1;
            if (updateIndicator) {
                // With no usable previous selection there is nothing to animate from, so the bar
                // jumps straight to the new tab; otherwise it animates.
                if ((currentTab == null || currentTab.getPosition() == -1) && newPosition != -1) {
                    this.setScrollPosition(newPosition, 0.0F, true);
                } else {
                    this.animateToTab(newPosition);
                }

                if (newPosition != -1) {
                    this.setSelectedTabView(newPosition);
                }
            }

            // selectedTab is still the old tab while unselect listeners run and is replaced before
            // select listeners run, so getSelectedTabPosition gives the new position inside
            // onTabSelected.
            if (currentTab != null) {
                this.dispatchTabUnselected(currentTab);
            }

            this.selectedTab = tab;
            if (tab != null) {
                this.dispatchTabSelected(tab);
            }
        }
    }

    @Deprecated
    public void setTabsFromPagerAdapter(@Nullable PagerAdapter adapter) {
        if (PatchProxy.proxyVoid1Para(adapter, this, XYTabLayout.class, 57247)) return;
        setPagerAdapter(adapter, false);
    }

    /**
     * Switches to a new adapter: the observer comes off the old adapter first, a single observer
     * object is reused, and it is registered only when addObserver is true and the adapter is not
     * null.
     */
    public void setPagerAdapter(@Nullable PagerAdapter adapter, boolean addObserver) {
        if (PatchProxy.proxyVoid2Para(adapter, new Boolean(addObserver), this, XYTabLayout.class, 57255)) return;
        if (this.pagerAdapter != null && this.adapterObserver != null) {
            this.pagerAdapter.unregisterDataSetObserver(this.adapterObserver);
        }

        this.pagerAdapter = adapter;
        if (addObserver && adapter != null) {
            if (this.adapterObserver == null) {
                this.adapterObserver = new XYTabLayout.PagerAdapterObserver();
            }

            adapter.registerDataSetObserver(this.adapterObserver);
        }

        // Runs even for a null adapter, which leaves the bar with no tabs because
        // populateFromPagerAdapter always clears first.
        this.populateFromPagerAdapter();
    }

    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (PatchProxy.proxyVoid3Para(new Integer(position), new Float(positionOffset), new Boolean(updateSelectedText), this, XYTabLayout.class, 57200)) return;
        // Public entry that always moves the indicator as well as the scroll position.
        this.updateScrollPosition(position, positionOffset, updateSelectedText, true);
    }

    /**
     * Applies a fractional scroll position such as a pager swipe. The text highlight switches tabs
     * only after the swipe passes the strip's minimum swipe distance d. With d = 0.8 and tab 2
     * selected, idx 2 uses an adjustment of -0.3: offset 0.4 gives round(2.1) = 2, and offset 0.85
     * gives round(2.55) = 3. For idx 1 the adjustment is +0.3: offset 0.2 already gives round(1.5)
     * = 2.
     */
    public void updateScrollPosition(int idx, float offset, boolean typeSelectedText, boolean indicator) {
        if (PatchProxy.proxyVoid4Para(new Integer(idx), new Float(offset), new Boolean(typeSelectedText), new Boolean(indicator), this, XYTabLayout.class, 57203)) return;
        float tabTextSelectedMinSwipeDistance = this.slidingTabStrip.getTabTextSelectedMinSwipeDistance() - 0.5f;
        float adjustCalPos = idx == this.getSelectedTabPosition() ? (tabTextSelectedMinSwipeDistance * -1) : tabTextSelectedMinSwipeDistance;
        int roundedPosition = Math.round(idx + offset + adjustCalPos);
        // Positions that round outside the strip are ignored entirely, including the scroll and
        // the indicator.
        if (roundedPosition >= 0 && roundedPosition < this.slidingTabStrip.getChildCount()) {
            if (indicator) {
                this.slidingTabStrip.setScrollPositionInternal(idx, offset);
            }

            // A running scroll animation would keep calling scrollTo and fight the position set
            // here, so it is cancelled first.
            if (this.scrollAnimator != null && this.scrollAnimator.isRunning()) {
                this.scrollAnimator.cancel();
            }

            this.scrollTo(this.calculateScrollX(idx, offset), 0);
            if (typeSelectedText) {
                this.setSelectedTabView(roundedPosition);
            }
        }
    }

    /**
     * Relinks the layout to a pager. Listeners from the previous pager and the old tab listener
     * are removed before new ones are attached, so events from two pagers never mix.
     */
    public final void setupViewPagerInternal(@Nullable ViewPager viewPager, boolean autoRefresh, boolean implicitSetup) {
        if (PatchProxy.proxyVoid3Para(viewPager, new Boolean(autoRefresh), new Boolean(implicitSetup), this, XYTabLayout.class, 57245)) return;
        if (this.viewPager != null) {
            if (this.pageChangeListener != null) {
                this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
            }

            if (this.adapterChangeListener != null) {
                this.viewPager.removeOnAdapterChangeListener(this.adapterChangeListener);
            }
        }

        if (this.viewPagerTabListener != null) {
            this.removeOnTabSelectedListener(this.viewPagerTabListener);
            this.viewPagerTabListener = null;
        }

        if (viewPager != null) {
            this.viewPager = viewPager;
            if (this.pageChangeListener == null) {
                this.pageChangeListener = new XYTabLayout.TabLayoutOnPageChangeListener(this);
            }

            // A reused page listener may hold drag or settle state from the earlier pager;
            // resetting it to idle keeps the first events from being misread.
            this.pageChangeListener.reset();
            viewPager.addOnPageChangeListener(this.pageChangeListener);
            this.viewPagerTabListener = new XYTabLayout.ViewPagerOnTabSelectedListener(viewPager);
            this.addOnTabSelectedListener(this.viewPagerTabListener);
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                // autoRefresh decides whether adapter data changes later rebuild the tabs through
                // PagerAdapterObserver.
                this.setPagerAdapter(adapter, autoRefresh);
            }

            if (this.adapterChangeListener == null) {
                this.adapterChangeListener = new XYTabLayout.AdapterChangeListener();
            }

            this.adapterChangeListener.setAutoRefresh(autoRefresh);
            viewPager.addOnAdapterChangeListener(this.adapterChangeListener);
            // Brings the indicator, scroll and selected text in line with the pager's current page
            // right away, without waiting for a page event.
            this.setScrollPosition(viewPager.getCurrentItem(), 0.0F, true);
        } else {
            // Passing null unlinks fully and clears every tab through setPagerAdapter(null).
            this.viewPager = null;
            this.setPagerAdapter((PagerAdapter) null, false);
        }

        this.linkedToViewPager = implicitSetup;
    }

    @Deprecated
    public void setOnTabSelectedListener(@Nullable XYTabLayout.OnTabSelectedListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYTabLayout.class, 57213)) return;
        if (this.onTabSelectedListener != null) {
            this.removeOnTabSelectedListener(this.onTabSelectedListener);
        }

        this.onTabSelectedListener = listener;
        if (listener != null) {
            this.addOnTabSelectedListener(listener);
        }
    }

    /**
     * Creates the shared scroll animator if needed so the listener can be attached before any
     * scroll animation runs.
     */
    public void setScrollAnimatorListener(Animator.AnimatorListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYTabLayout.class, 57303)) return;
        this.ensureScrollAnimator();
        this.scrollAnimator.addListener(listener);
    }

    /**
     * Rebuilds every tab view through Tab.updateView, which reapplies tabTextColors along with
     * text and icon.
     */
    public final void updateTabTextColors() {
        if (PatchProxy.proxyVoid0Para(this, XYTabLayout.class, 57258)) return;
        int i = 0;

        for (int tabCount = this.tabs.size(); i < tabCount; ++i) {
            this.tabs.get(i).updateView();
        }
    }

    /**
     * Mode 1 with gravity 0 gives every tab width 0 and weight 1, so the strip splits its width
     * evenly; any other combination wraps each tab to its content with no weight.
     */
    public final void updateTabLayoutParams(LinearLayout.LayoutParams lp) {
        if (PatchProxy.proxyVoid1Para(lp, this, XYTabLayout.class, 57275)) return;
        if (this.tabMode == 1 && this.tabGravity == 0) {
            lp.width = 0;
            lp.weight = 1.0F;
        } else {
            lp.width = -2;
            lp.weight = 0.0F;
        }

    }

    /**
     * Reapplies padding, minimum width and layout params to every strip child. delayActions only
     * decides whether each child asks for a new layout; SlidingTabStrip.onMeasure passes false
     * because it is already inside a measure pass.
     */
    public void updateAllTabViews(boolean delayActions) {
        if (PatchProxy.proxyVoid1Para(new Boolean(delayActions), this, XYTabLayout.class, 57353)) return;
        for (int i = 0; i < this.slidingTabStrip.getChildCount(); ++i) {
            View tabView = this.slidingTabStrip.getChildAt(i);
            ViewCompat.setPaddingRelative(tabView, this.tabPaddingStart, this.tabPaddingTop, this.tabPaddingEnd, this.tabPaddingBottom);
            tabView.setMinimumWidth(this.getTabMinWidth());
            this.updateTabLayoutParams((LinearLayout.LayoutParams) tabView.getLayoutParams());
            if (delayActions) {
                tabView.requestLayout();
            }
        }

    }

    /**
     * Slides to a tab. If the layout is not attached, not laid out yet, or some child still has
     * zero width, the positions needed for animation are unknown, so it jumps with
     * setScrollPosition instead. Position -1 is ignored.
     */
    public final void animateToTab(int newPosition) {
        if (PatchProxy.proxyVoid1Para(new Integer(newPosition), this, XYTabLayout.class, 57293)) return;
        if (newPosition != -1) {
            if (this.getWindowToken() != null && ViewCompat.isLaidOut(this) && !this.slidingTabStrip.hasUnlaidOutChild()) {
                int startScrollX = this.getScrollX();
                int targetScrollX = this.calculateScrollX(newPosition, 0.0F);
                if (startScrollX != targetScrollX) {
                    this.ensureScrollAnimator();
                    this.scrollAnimator.setIntValues(startScrollX, targetScrollX);
                    this.scrollAnimator.start();
                }

                // The indicator animates even when the scroll target equals the current scroll,
                // for example in mode 1 where calculateScrollX always returns 0.
                this.slidingTabStrip.animateIndicatorTo(newPosition, ANIMATION_DURATION);
            } else {
                this.setScrollPosition(newPosition, 0.0F, true);
            }

        }
    }

    /**
     * Creates the scroll animator once and reuses it; each frame scrolls the bar to the animated
     * integer x. animateToTab sets fresh start and end values before each run.
     */
    public final void ensureScrollAnimator() {
        if (PatchProxy.proxyVoid0Para(this, XYTabLayout.class, 57299)) return;
        if (this.scrollAnimator == null) {
            this.scrollAnimator = new ValueAnimator();
            this.scrollAnimator.setInterpolator(AnimationUtils.interpolator);
            this.scrollAnimator.setDuration(((long) ANIMATION_DURATION));
            this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (PatchProxy.proxyVoid1Para(animator, this, getClass(), 56737)) return;
                    XYTabLayout.this.scrollTo(((Integer) animator.getAnimatedValue()).intValue(), 0);
                }
            });
        }

    }

    /**
     * Only a real change triggers applyTabMode, which re-lays every tab.
     */
    public void setTabGravity(@TabGravity int tabGravity) {
        if (PatchProxy.proxyVoid1Para(new Integer(tabGravity), this, XYTabLayout.class, 57233)) return;
        if (this.tabGravity != tabGravity) {
            this.tabGravity = tabGravity;
            this.applyTabMode();
        }

    }

    @TabGravity
    public int getTabGravity() {
        PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.class, 57236);
        return patch.isSupported ? ((Integer) patch.result).intValue() : this.tabGravity;
    }

    public void setTabMode(@Mode int mode) {
        if (PatchProxy.proxyVoid1Para(new Integer(mode), this, XYTabLayout.class, 57230)) return;
        if (mode != this.tabMode) {
            this.tabMode = mode;
            this.applyTabMode();
        }

    }

    @Mode
    public int getTabMode() {
        PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.class, 57232);
        return patch.isSupported ? ((Integer) patch.result).intValue() : this.tabMode;
    }

    public int getTabMaxWidth() {
        PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.class, 57376);
        return patch.isSupported ? ((Integer) patch.result).intValue() : this.tabMaxWidth;
    }

    /**
     * Loads the drawable once per child, so tabs never share one Drawable instance, and asks each
     * child to lay out again.
     */
    public void setTabBackground(@IdRes int tabBackgroundId) {
        if (PatchProxy.proxyVoid1Para(new Integer(tabBackgroundId), this, XYTabLayout.class, 57349)) return;
        for (int i = 0; i < this.slidingTabStrip.getChildCount(); i++) {
            View view = this.slidingTabStrip.getChildAt(i);
            ViewCompat.setBackground(view, AppCompatResources.getDrawable(this.getContext(), tabBackgroundId));
            view.requestLayout();
        }
    }

    /**
     * Stored and then applied through applyTabMode, which works it into the strip's start padding.
     */
    public void setTabContentInsetStart(int contentInsetStart) {
        if (PatchProxy.proxyVoid1Para(new Integer(contentInsetStart), this, XYTabLayout.class, 57166)) return;
        this.tabContentInsetStart = contentInsetStart;
        this.applyTabMode();
    }

    /**
     * Sets the strip's start padding and gravity for the current mode, then refreshes every tab.
     * In mode 0 the padding is the inset minus the tab's own start padding, never below zero:
     * inset 20 with tab padding 12 gives 8. Other modes use 0.
     */
    public final void applyTabMode() {
        if (PatchProxy.proxyVoid0Para(this, XYTabLayout.class, 57344)) return;
        int padding = 0;
        if (this.tabMode == 0) {
            padding = Math.max(0, this.tabContentInsetStart - this.tabPaddingStart);
        }

        ViewCompat.setPaddingRelative(this.slidingTabStrip, padding, 0, 0, 0);
        // Only modes 0 and 1 set a gravity; any other mode keeps whatever gravity the strip had.
        switch (this.tabMode) {
            case 0:
                this.slidingTabStrip.setGravity(Gravity.START);
                break;
            case 1:
                this.slidingTabStrip.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        this.updateAllTabViews(true);
    }

    /**
     * Returns the scrollX that centres the tab at position, moved part of the way toward the next
     * tab. Only mode 0 scrolls; other modes return 0. The child at position must exist, since its
     * left edge is read. Example: left 300, width 120, next width 80, view width 400 gives a base
     * of 300 + 60 - 200 = 160; offset 0.25 adds (120 + 80) * 0.5 * 0.25 = 25, so 185 in
     * left-to-right and 135 in right-to-left.
     */
    public final int calculateScrollX(int position, float positionOffset) {
        PatchProxyResult patch = PatchProxy.proxy2Para(new Integer(position), new Float(positionOffset), this, XYTabLayout.class, 57335);
        if (patch.isSupported) return ((Integer) patch.result).intValue();

        if (this.tabMode != 0) {
            return 0;
        } else {
            View selectedChild = this.slidingTabStrip.getChildAt(position);
            View nextChild = position + 1 < this.slidingTabStrip.getChildCount() ? this.slidingTabStrip.getChildAt(position + 1) : null;
            int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
            int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
            int scrollBase = selectedChild.getLeft() + selectedWidth / 2 - this.getWidth() / 2;
            int scrollOffset = (int) ((float) (selectedWidth + nextWidth) * 0.5F * positionOffset);
            return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR
                    ? scrollBase + scrollOffset
                    : scrollBase - scrollOffset;
        }
    }

    /**
     * All three dispatchers walk listeners from last to first, so a listener that removes itself
     * during its callback does not make the loop skip the listener after it.
     */
    public final void dispatchTabSelected(@NonNull XYTabLayout.Tab tab) {
        if (PatchProxy.proxyVoid1Para(tab, this, XYTabLayout.class, 57321)) return;
        for (int i = this.selectedListeners.size() - 1; i >= 0; --i) {
            this.selectedListeners.get(i).onTabSelected(tab);
        }
    }

    public final void dispatchTabReselected(@NonNull XYTabLayout.Tab tab) {
        if (PatchProxy.proxyVoid1Para(tab, this, XYTabLayout.class, 57331)) return;
        for (int i = this.selectedListeners.size() - 1; i >= 0; --i) {
            this.selectedListeners.get(i).onTabReselected(tab);
        }

    }

    public final void dispatchTabUnselected(@NonNull XYTabLayout.Tab tab) {
        if (PatchProxy.proxyVoid1Para(tab, this, XYTabLayout.class, 57325)) return;
        for (int i = this.selectedListeners.size() - 1; i >= 0; --i) {
            this.selectedListeners.get(i).onTabUnselected(tab);
        }

    }

    @NonNull
    public XYTabLayout.Tab newTab() {
        PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.class, 57219);
        if (patch.isSupported) {
            return (Tab) patch.result;
        } else {
            Tab tab = tabPool.acquire();
            if (tab == null) {
                tab = new Tab();
            }

            tab.parent = this;
            tab.view = this.createTabView(tab);
            return tab;
        }
    }

    /**
     * Takes a pooled view when one exists, otherwise builds one, binds it to the tab (which fills
     * in text and icon) and makes it focusable with the current minimum width.
     */
    public final XYTabLayout.TabView createTabView(@NonNull XYTabLayout.Tab tab) {
        PatchProxyResult patch = PatchProxy.proxy1Para(tab, this, XYTabLayout.class, 57261);
        if (patch.isSupported) {
            return (TabView) patch.result;
        } else {
            XYTabLayout.TabView tabView = this.tabViewPool != null ? this.tabViewPool.acquire() : null;
            if (tabView == null) {
                tabView = new XYTabLayout.TabView(this.getContext());
            }

            tabView.setTab(tab);
            tabView.setFocusable(true);
            tabView.setMinimumWidth(this.getTabMinWidth());
            return tabView;
        }
    }

    /**
     * Turns an XYTabItem into a tab. Title, icon, layout and description are each applied only
     * when present, and a non-zero index is used as a layout resource for a custom view.
     */
    public final void addTabFromItem(@NonNull XYTabItem item) {
        if (PatchProxy.proxyVoid1Para(item, this, XYTabLayout.class, 57211)) return;
        Tab tab = this.newTab();
        if (item.title != null) {
            tab.setText(item.title);
        }

        if (item.icon != null) {
            tab.setIcon(item.icon);
        }

        if (item.index != 0) {
            tab.setCustomViewFromLayout(item.index);
        }

        if (!TextUtils.isEmpty(item.getContentDescription())) {
            tab.setContentDescription(item.getContentDescription());
        }

        this.addTab(tab);
    }

    /**
     * Adding the same listener twice has no effect, so it is notified once per event.
     */
    public void addOnTabSelectedListener(@NonNull XYTabLayout.OnTabSelectedListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYTabLayout.class, 57214)) return;
        if (!this.selectedListeners.contains(listener)) {
            this.selectedListeners.add(listener);
        }

    }

    public void removeOnTabSelectedListener(@NonNull XYTabLayout.OnTabSelectedListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYTabLayout.class, 57216)) return;
        this.selectedListeners.remove(listener);
    }

    /**
     * The first tab added to an empty layout becomes selected; later ones are appended unselected.
     */
    public void addTab(@NonNull XYTabLayout.Tab tab) {
        if (PatchProxy.proxyVoid1Para(tab, this, XYTabLayout.class, 57206)) return;
        this.addTabWithSelection(tab, this.tabs.isEmpty());
    }

    public void addTabWithSelection(@NonNull XYTabLayout.Tab tab, boolean selected) {
        if (PatchProxy.proxyVoid2Para(tab, new Boolean(selected), this, XYTabLayout.class, 57208)) return;
        this.addTabAtPosition(tab, this.tabs.size(), selected);
    }

    /**
     * Rejects tabs made by another layout or already reset, whose parent is then null. The tab
     * goes into the list before its view goes into the strip at the same index, and selection
     * happens last so the view exists to be marked.
     */
    public void addTabAtPosition(@NonNull XYTabLayout.Tab tab, int position, boolean selected) {
        if (PatchProxy.proxyVoid3Para(tab, new Integer(position), new Boolean(selected), this, XYTabLayout.class, 57210)) return;
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        } else {
            this.insertTab(tab, position);
            this.addTabViewToStrip(tab);
            if (selected) {
                tab.select();
            }
        }
    }

    /**
     * Inserts the tab and renumbers the ones after it. Inserting X at 1 into [A, B, C] gives X
     * position 1, then B 2 and C 3.
     */
    public final void insertTab(XYTabLayout.Tab tab, int position) {
        if (PatchProxy.proxyVoid2Para(tab, new Integer(position), this, XYTabLayout.class, 57263)) return;
        tab.setPosition(position);
        this.tabs.add(position, tab);
        int count = this.tabs.size();

        for (int i = position + 1; i < count; ++i) {
            this.tabs.get(i).setPosition(i);
        }

    }

    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        if (PatchProxy.proxyVoid1Para(new Integer(color), this, XYTabLayout.class, 57186)) return;
        this.slidingTabStrip.setSelectedIndicatorColor(color);
    }

    public void setSelectedTabIndicatorHeight(int height) {
        if (PatchProxy.proxyVoid1Para(new Integer(height), this, XYTabLayout.class, 57190)) return;
        // The indicator setters pass the value straight to the strip, which redraws only when the
        // stored value actually changes.
        this.slidingTabStrip.setSelectedIndicatorHeight(height);
    }

    public void setSelectedTabIndicatorWidth(int width) {
        if (PatchProxy.proxyVoid1Para(new Integer(width), this, XYTabLayout.class, 57191)) return;
        this.slidingTabStrip.setSelectedIndicatorWidth(width);
    }

    public void setIndicatorRoundRadiusX(float x) {
        if (PatchProxy.proxyVoid1Para(new Float(x), this, XYTabLayout.class, 57196)) return;
        this.slidingTabStrip.setIndicatorRoundRadiusX(x);
    }

    public void setIndicatorRoundRadiusY(float y) {
        if (PatchProxy.proxyVoid1Para(new Float(y), this, XYTabLayout.class, 57197)) return;
        this.slidingTabStrip.setIndicatorRoundRadiusY(y);
    }

    public void setSupportTabIndicator(boolean isSupport) {
        if (PatchProxy.proxyVoid1Para(new Boolean(isSupport), this, XYTabLayout.class, 57193)) return;
        // When enabled, the indicator stretches toward the target first and then shrinks from the
        // back, instead of sliding at a fixed width.
        this.slidingTabStrip.setSupportTabIndicatorAnimation(isSupport);
    }

    public void setIndicatorOffset(int indicatorOffset) {
        if (PatchProxy.proxyVoid1Para(new Integer(indicatorOffset), this, XYTabLayout.class, 57187)) return;
        this.slidingTabStrip.setSelectedIndicatorOffset(indicatorOffset);
    }

    public void setIndicatorVerticalOffset(int indicatorVerticalOffset) {
        if (PatchProxy.proxyVoid1Para(new Integer(indicatorVerticalOffset), this, XYTabLayout.class, 57188)) return;
        this.slidingTabStrip.setSelectedIndicatorVerticalOffset(indicatorVerticalOffset);
    }

    public void setTabTextSelectedMinSwipeDistance(float tabTextSelectedMinSwipeDistance) {
        if (PatchProxy.proxyVoid1Para(new Float(tabTextSelectedMinSwipeDistance), this, XYTabLayout.class, 57198)) return;
        // Stored on the strip and read by updateScrollPosition to decide how far a swipe must go
        // before the highlighted text moves to the next tab.
        this.slidingTabStrip.setTabTextSelectedMinSwipeDistance(tabTextSelectedMinSwipeDistance);
    }

    public void setTabTextViewPaddingStart(int paddingStart) {
        if (PatchProxy.proxyVoid1Para(new Integer(paddingStart), this, XYTabLayout.class, 57158)) return;
        // Both text padding values are in dp; TabView converts them only when it creates its text
        // view, so they must be set before tabs are built to take effect.
        this.tabTextViewPaddingStart = paddingStart;
    }

    public void setTabTextViewPaddingEnd(int paddingEnd) {
        if (PatchProxy.proxyVoid1Para(new Integer(paddingEnd), this, XYTabLayout.class, 57160)) return;
        this.tabTextViewPaddingEnd = paddingEnd;
    }

    public void setAccessibilityClassName(@Nullable String className) {
        if (PatchProxy.proxyVoid1Para(className, this, XYTabLayout.class, 57201)) return;
        this.accessibilityClassName = className;
    }

    /**
     * Read by TabView.onMeasure; when true the tab's text keeps its current size instead of being
     * set to tabTextSize.
     */
    public void setCanUpdateTextSize(boolean canUpdateTextSize) {
        this.canUpdateTextSize = canUpdateTextSize;
    }

    /**
     * Sets all four tab paddings and applies them to existing tabs at once.
     */
    public void setTabPadding(int padding) {
        if (PatchProxy.proxyVoid1Para(new Integer(padding), this, XYTabLayout.class, 57168)) return;
        this.tabPaddingBottom = padding;
        this.tabPaddingEnd = padding;
        this.tabPaddingTop = padding;
        this.tabPaddingStart = padding;
        this.updateAllTabViews(true);
    }

    public void setTabPaddingStart(int padding) {
        if (PatchProxy.proxyVoid1Para(new Integer(padding), this, XYTabLayout.class, 57171)) return;
        this.tabPaddingStart = padding;
        this.updateAllTabViews(true);
    }

    public void setTabPaddingTop(int padding) {
        if (PatchProxy.proxyVoid1Para(new Integer(padding), this, XYTabLayout.class, 57174)) return;
        this.tabPaddingTop = padding;
        this.updateAllTabViews(true);
    }

    public void setTabPaddingEnd(int padding) {
        if (PatchProxy.proxyVoid1Para(new Integer(padding), this, XYTabLayout.class, 57177)) return;
        this.tabPaddingEnd = padding;
        this.updateAllTabViews(true);
    }

    public void setTabPaddingBottom(int padding) {
        if (PatchProxy.proxyVoid1Para(new Integer(padding), this, XYTabLayout.class, 57180)) return;
        this.tabPaddingBottom = padding;
        this.updateAllTabViews(true);
    }

    /**
     * Existing tab views pick the new size up on their next measure, in TabView.onMeasure.
     */
    public void setTabTextSize(float textSize) {
        if (PatchProxy.proxyVoid1Para(new Float(textSize), this, XYTabLayout.class, 57182)) return;
        this.tabTextSize = textSize;
        this.updateAllTabViews(true);
    }

    @TryCatchReviewed
    public void setTabTextAppearance(@StyleableRes int textAppearance) {
        if (PatchProxy.proxyVoid1Para(new Integer(textAppearance), this, XYTabLayout.class, 57184)) return;
        this.tabTextAppearance = textAppearance;
        TypedArray ta = this.getContext().obtainStyledAttributes(this.tabTextAppearance, R.styleable.TextAppearance);

        try {
            this.tabTextSize = (float) ta.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
            this.tabTextColors = ta.getColorStateList(R.styleable.TextAppearance_android_textColor);
        } finally {
            ta.recycle();
        }

    }

    public void setTabTextColors(@Nullable ColorStateList textColor) {
        if (PatchProxy.proxyVoid1Para(textColor, this, XYTabLayout.class, 57238)) return;
        // Compared by reference, so passing the same ColorStateList again does not rebuild the
        // tabs.
        if (this.tabTextColors != textColor) {
            this.tabTextColors = textColor;
            this.updateTabTextColors();
        }

    }

    @Nullable
    public ColorStateList getTabTextColors() {
        PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.class, 57239);
        return patch.isSupported ? (ColorStateList) patch.result : this.tabTextColors;
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        if (PatchProxy.proxyVoid1Para(viewPager, this, XYTabLayout.class, 57242)) return;
        // Links with autoRefresh on, so adapter data changes rebuild the tabs.
        this.setupWithPager(viewPager, true);
    }

    public void setupWithPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        if (PatchProxy.proxyVoid2Para(viewPager, new Boolean(autoRefresh), this, XYTabLayout.class, 57243)) return;
        this.setupViewPagerInternal(viewPager, autoRefresh, false);
    }

    /**
     * When placed directly inside a ViewPager and not linked yet, links to it implicitly;
     * linkedToViewPager then remembers to unlink on detach.
     */
    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxyVoid0Para(this, XYTabLayout.class, 57251)) return;
        super.onAttachedToWindow();
        if (this.viewPager == null) {
            ViewParent vp = this.getParent();
            if (vp instanceof ViewPager) {
                this.setupViewPagerInternal((ViewPager) vp, true, true);
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, XYTabLayout.class, 57252)) return;
        super.onDetachedFromWindow();
        // Only an implicit link is undone here; a link made through setupWithViewPager survives
        // detaching.
        if (this.linkedToViewPager) {
            this.setupWithViewPager((ViewPager) null);
            this.linkedToViewPager = false;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxyVoid2Para(new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), this, XYTabLayout.class, 57281)) return;
        int idealHeight = this.dpToPx(this.getDefaultHeight()) + this.getPaddingTop() + this.getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With AT_MOST the height is the smaller of the ideal and the limit; at density 3 the
        // ideal is 48 * 3 = 144 px plus vertical padding. An EXACTLY height is left as given.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(idealHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(idealHeight, MeasureSpec.EXACTLY);
        }

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // With a 1080 px width at density 3 and nothing requested, tabMaxWidth becomes 1080 -
            // 168 = 912 px. An UNSPECIFIED width leaves the old tabMaxWidth in place.
            this.tabMaxWidth = this.requestedTabMaxWidth <= 0 ? specWidth - this.dpToPx(TAB_MIN_WIDTH_MARGIN) : this.requestedTabMaxWidth;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The strip is the only child. In mode 0 it is stretched only when narrower than the bar,
        // so short tab sets still fill it; in mode 1 it is forced to exactly the bar's width.
        if (this.getChildCount() == 1) {
            View child = this.getChildAt(0);
            boolean remeasure = false;
            switch (this.tabMode) {
                case 0:
                    remeasure = child.getMeasuredWidth() < this.getMeasuredWidth();
                    break;
                case 1:
                    remeasure = child.getMeasuredWidth() != this.getMeasuredWidth();
                    break;
            }

            if (remeasure) {
                int childHeightMeasureSpec = HorizontalScrollView.getChildMeasureSpec(heightMeasureSpec,
                        this.getPaddingTop() + this.getPaddingBottom(), child.getLayoutParams().height);
                child.measure(MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY), childHeightMeasureSpec);
            }
        }
    }

    @Override
    public void addView(View child) {
        if (PatchProxy.proxyVoid1Para(child, this, XYTabLayout.class, 57266)) return;
        this.addViewInternal(child);
    }

    @Override
    public void addView(View child, int index) {
        if (PatchProxy.proxyVoid2Para(child, new Integer(index), this, XYTabLayout.class, 57267)) return;
        this.addViewInternal(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (PatchProxy.proxyVoid2Para(child, params, this, XYTabLayout.class, 57268)) return;
        this.addViewInternal(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (PatchProxy.proxyVoid3Para(child, new Integer(index), params, this, XYTabLayout.class, 57269)) return;
        this.addViewInternal(child);
    }

    public final void addViewInternal(View child) {
        if (PatchProxy.proxyVoid1Para(child, this, XYTabLayout.class, 57271)) return;
        // Any child other than an XYTabItem is refused with an exception.
        if (child instanceof XYTabItem) {
            this.addTabFromItem((XYTabItem) child);
        } else {
            throw new IllegalArgumentException("Only CustomTabItem instances can be added to TabLayout");
        }

    }

    public final void addTabViewToStrip(Tab tab) {
        if (PatchProxy.proxyVoid1Para(tab, this, XYTabLayout.class, 57264)) return;
        XYTabLayout.TabView tabView = tab.view;
        // The view goes in at the tab's list position, keeping strip children and the tabs list in
        // the same order.
        this.slidingTabStrip.addView(tabView, tab.getPosition(), this.createLayoutParams());
    }

    public final LinearLayout.LayoutParams createLayoutParams() {
        PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.class, 57273);
        if (patch.isSupported) return (LinearLayout.LayoutParams) patch.result;
        // Starts as wrap width and match-parent height, then updateTabLayoutParams applies the
        // mode and gravity rules.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -1);
        this.updateTabLayoutParams(lp);
        return lp;
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        PatchProxyResult patch = PatchProxy.proxy1Para(attrs, this, XYTabLayout.class, 57373);
        return patch.isSupported ? (FrameLayout.LayoutParams) patch.result : this.generateDefaultLayoutParams();
    }

    public int dpToPx(int dps) {
        PatchProxyResult patch = PatchProxy.proxy1Para(new Integer(dps), this, XYTabLayout.class, 57277);
        // Rounds to the nearest pixel: 24 dp at density 2.75 is 66 px.
        return patch.isSupported ? ((Integer) patch.result).intValue() : Math.round(this.getResources().getDisplayMetrics().density * (float) dps);
    }

    public int getSelectedTabPosition() {
        PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.class, 57224);
        // -1 when no tab is selected.
        return patch.isSupported ? ((Integer) patch.result).intValue() : (this.selectedTab != null ? this.selectedTab.getPosition() : -1);
    }

    public void selectTab(XYTabLayout.Tab tab) {
        if (PatchProxy.proxyVoid1Para(tab, this, XYTabLayout.class, 57310)) return;
        this.setSelectedTab(tab, true);
    }

    public int getTabCount() {
        PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.class, 57221);
        return patch.isSupported ? ((Integer) patch.result).intValue() : this.tabs.size();
    }

    @Nullable
    public XYTabLayout.Tab getTabAt(int position) {
        PatchProxyResult patch = PatchProxy.proxy1Para(new Integer(position), this, XYTabLayout.class, 57222);
        if (patch.isSupported) {
            return (Tab) patch.result;
        } else {
            // Out-of-range positions, negative ones included, return null instead of throwing.
            return position >= 0 && position < this.getTabCount() ? this.tabs.get(position) : null;
        }
    }

    /**
     * Rebuilds all tabs from the adapter's page titles. Each tab is added without selection, then
     * the pager's current page is selected if it differs from the selected tab and is in range.
     */
    public void populateFromPagerAdapter() {
        if (PatchProxy.proxyVoid0Para(this, XYTabLayout.class, 57256)) return;
        this.removeAllTabs();
        if (this.pagerAdapter != null) {
            int adapterCount = this.pagerAdapter.getCount();

            int curItem;
            for (curItem = 0; curItem < adapterCount; ++curItem) {
                this.addTabWithSelection(this.newTab().setText(this.pagerAdapter.getPageTitle(curItem)), false);
            }

            if (this.viewPager != null && adapterCount > 0) {
                curItem = this.viewPager.getCurrentItem();
                // After a rebuild nothing is selected, so the pager's page is selected here; with
                // no pager and addTab never called, the bar stays unselected.
                if (curItem != this.getSelectedTabPosition() && curItem < this.getTabCount()) {
                    this.selectTab(this.getTabAt(curItem));
                }
            }

        }
    }

    /**
     * Removes strip children from the end so the remaining indices stay valid, then resets every
     * Tab and returns it to tabPool. selectedTab is cleared without sending onTabUnselected.
     */
    public void removeAllTabs() {
        if (PatchProxy.proxyVoid0Para(this, XYTabLayout.class, 57228)) return;
        for (int i = this.slidingTabStrip.getChildCount() - 1; i >= 0; --i) {
            this.removeTabViewAt(i);
        }

        Iterator<Tab> iterator = this.tabs.iterator();

        while (iterator.hasNext()) {
            XYTabLayout.Tab tab = iterator.next();
            iterator.remove();
            tab.reset();
            tabPool.release(tab);
        }

        this.selectedTab = null;
    }

    /**
     * Static accessors that let the inner TabView read these fields.
     */
    public static boolean isCanUpdateTextSize(XYTabLayout tabLayout) {
        return tabLayout.canUpdateTextSize;
    }

    public static int getTabTextViewPaddingStart(XYTabLayout tabLayout) {
        return tabLayout.tabTextViewPaddingStart;
    }

    public static int getTabTextViewPaddingEnd(XYTabLayout tabLayout) {
        return tabLayout.tabTextViewPaddingEnd;
    }

    /**
     * Shows one tab: by default an icon above a TextTokenCustomView, or the tab's custom view,
     * whose text1 and icon children then receive the tab's text and icon. Selection state is
     * passed on to all of these children.
     */
    public class TabView extends LinearLayout {
        public Tab tab;
        public TextTokenCustomView textTokenView;
        public ImageView iconView;
        public View customView;
        public TextView customTextView;
        public ImageView customIconView;
        /**
         * Line limit restored on the text after a size change; updateTab copies it from the text
         * view that is in use.
         */
        public int maxLines = 2;

        /**
         * Takes background, padding and other settings from the layout as they are at creation;
         * later padding changes arrive through updateAllTabViews.
         */
        public TabView(Context context) {
            super(context);

            if (XYTabLayout.this.tabBackgroundRes != 0) {
                ViewCompat.setBackground(this, AppCompatResources.getDrawable(context, XYTabLayout.this.tabBackgroundRes));
            }

            ViewCompat.setPaddingRelative(this, XYTabLayout.this.tabPaddingStart, XYTabLayout.this.tabPaddingTop, XYTabLayout.this.tabPaddingEnd, XYTabLayout.this.tabPaddingBottom);
            this.setGravity(Gravity.CENTER);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setClickable(true);
            ViewCompat.setPointerIcon(this, PointerIconCompat.getSystemIcon(this.getContext(), 1002));
        }

        /**
         * Unbinds the tab and clears selection so the view can go back to tabViewPool.
         */
        public void reset()
        {
            if (PatchProxy.proxyVoid0Para(this, TabView.class, 57026)) return;
            this.setTab((XYTabLayout.Tab) null);
            this.setSelected(false);
        }

        public final void updateTab()
        {
            if (PatchProxy.proxyVoid0Para(this, TabView.class, 57029)) return;
            View custom = this.tab != null ? this.tab.getCustomView() : null;
            ViewParent customParent;
            if (custom != null) {
                customParent = custom.getParent();
                // A view can have only one parent, so a custom view still held by another parent
                // is taken from it first.
                if (customParent != this) {
                    if (customParent != null)
                    {
                        ((ViewGroup) customParent).removeView(custom);
                    }

                    this.addView(custom);
                }
                this.customView = custom;
                if (this.textTokenView != null)
                {
                    this.textTokenView.setVisibility(View.GONE);
                }

                if (this.iconView != null)
                {
                    this.iconView.setVisibility(View.GONE);
                    this.iconView.setImageDrawable((Drawable) null);
                }

                // The custom layout is searched for the platform text1 and icon ids; either may be
                // missing, and missing ones are simply skipped when text and icon are applied.
                this.customTextView = (TextView) custom.findViewById(android.R.id.text1);
                if (this.customTextView != null)
                {
                    this.maxLines = TextViewCompat.getMaxLines(this.customTextView);
                }

                this.customIconView = (ImageView) custom.findViewById(android.R.id.icon);
            }
            else
            {
                // Without a custom view, one left from an earlier tab is dropped, along with the
                // references found inside it.
                if (this.customView != null)
                {
                    this.removeView(this.customView);
                    this.customView = null;
                }

                this.customTextView = null;
                this.customIconView = null;
            }

            if (this.customView == null)
            {
                if (this.iconView == null)
                {
                    ImageView iconView = new ImageView(this.getContext());
                    // The icon is a square of MIN_INDICATOR_WIDTH dp and goes in at index 0 so it
                    // sits above the text in this vertical layout.
                    iconView.setLayoutParams(new ViewGroup.LayoutParams(XYTabLayout.this.dpToPx(XYTabLayout.MIN_INDICATOR_WIDTH), XYTabLayout.this.dpToPx(XYTabLayout.MIN_INDICATOR_WIDTH)));
                    iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iconView.setContentDescription((CharSequence) null);
                    this.addView(iconView, 0);
                    this.iconView = iconView;
                }

                if (this.textTokenView == null)
                {
                    TextTokenCustomView tokenView = new TextTokenCustomView(this.getContext());
                    tokenView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                    tokenView.setEllipsize(TextUtils.TruncateAt.END);
                    tokenView.setGravity(Gravity.CENTER);
                    tokenView.setMaxLines(2);
                    // Converts the layout's text padding from dp at creation time; later changes
                    // to that padding do not reach an existing text view.
                    tokenView.setPadding(XYTabLayout.this.dpToPx(XYTabLayout.getTabTextViewPaddingStart(XYTabLayout.this)), 0, XYTabLayout.this.dpToPx(XYTabLayout.getTabTextViewPaddingEnd(XYTabLayout.this)), 0);
                    this.addView(tokenView);
                    this.textTokenView = tokenView;
                    // The class-name delegate is attached only if a class name was set before the
                    // text view was created.
                    if (XYTabLayout.this.accessibilityClassName != null)
                    {
                        tokenView.setAccessibilityDelegate(new View.AccessibilityDelegate()
                        {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(
                                    View host, AccessibilityNodeInfo info)
                            {
                                if (PatchProxy.proxyVoid2Para(host, info, this, getClass(), 56993)) return;
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.setClassName(XYTabLayout.this.accessibilityClassName);
                            }
                        });
                    }

                    this.maxLines = TextViewCompat.getMaxLines(this.textTokenView);
                }

                // The appearance is applied first and the explicit colours after it, so
                // tabTextColors overrides the appearance's colour when set.
                TextViewCompat.setTextAppearance(this.textTokenView, XYTabLayout.this.tabTextAppearance);
                if (XYTabLayout.this.tabTextColors != null)
                {
                    this.textTokenView.setTextColor(XYTabLayout.this.tabTextColors);
                }

                TypefaceUtils.applyTypeface(this.textTokenView);
                this.updateTextAndIcon(this.textTokenView, this.iconView);
            }
            else if (this.customTextView != null || this.customIconView != null)
            {
                TypefaceUtils.applyTypeface(this.customTextView);
                this.updateTextAndIcon(this.customTextView, this.customIconView);
            }

            // Selection comes from the tab's position against the layout's selection, so a
            // recycled view with no tab ends up unselected.
            this.setSelected(tab != null && tab.isSelected2());
        }

        /**
         * Estimates a line's width at another text size by scaling linearly: a 150 px line laid
         * out at 30 px becomes 150 * 36 / 30 = 180 px at 36 px.
         */
        public final float measureLineWidth(Layout layout, int line, float textSize) {
            PatchProxyResult result =
                PatchProxy.proxy3Para(layout, new Integer(line), new Float(textSize), this, TabView.class, 57048);
            return result.isSupported
                    ? ((Float) result.result).floatValue()
                    : layout.getLineWidth(line) * (textSize / layout.getPaint().getTextSize());
        }

        /**
         * Fills the given text and icon views from the tab, either the default pair or the pair
         * found in a custom view. Empty text or a null icon hides that view and clears it.
         */
        public final void updateTextAndIcon(@Nullable TextView textView, @Nullable ImageView iconView) {
            if (PatchProxy.proxyVoid2Para(textView, iconView, this, TabView.class, 57039))
                return;
            var icon = this.tab != null ? this.tab.getIcon() : null;
            var text = this.tab != null ? this.tab.getText() : null;
            var contentDesc = this.tab != null ? this.tab.getContentDescription() : null;
            if (iconView != null) {
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                    iconView.setVisibility(View.VISIBLE);
                    // Showing either an icon or text also makes the whole tab view visible again.
                    this.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                    iconView.setImageDrawable(null);
                }

                iconView.setContentDescription(contentDesc);
            }

            var hasText = !TextUtils.isEmpty(text);

            if (textView != null) {
                if (hasText) {
                    textView.setText(text);
                    textView.setVisibility(View.VISIBLE);
                    this.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                    textView.setText(null);
                }

                // Tab text is always shown in its given case, whatever the text appearance says.
                textView.setAllCaps(false);

                textView.setContentDescription(contentDesc);
            }

            // An 8 dp gap goes under the icon only when it is visible and text is present; the
            // icon is laid out again only when the margin actually changes.
            if (iconView != null) {
                var lp = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
                int bottomMargin = 0;
                if (hasText && iconView.getVisibility() == View.VISIBLE) {
                    bottomMargin = XYTabLayout.this.dpToPx(8);
                }

                if (bottomMargin != lp.bottomMargin) {
                    lp.bottomMargin = bottomMargin;
                    iconView.requestLayout();
                }
            }

            // An icon-only tab shows its content description as a tooltip; any tab with text has
            // no tooltip.
            TooltipCompat.setTooltipText(this, !hasText ? contentDesc : null);
        }

        public void setTab(@Nullable Tab tab) {
            if (PatchProxy.proxyVoid1Para(tab, this, TabView.class, 57025))
                return;
            // Rebinding the same tab does nothing; use updateTab to refresh a tab whose data
            // changed.
            if (tab != this.tab) {
                this.tab = tab;
                this.updateTab();
            }
        }

        @Override
        public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
            if (PatchProxy.proxyVoid1Para(event, this, TabView.class, 57012))
                return;
            super.onInitializeAccessibilityEvent(event);
            // Reports tabs to accessibility services with the ActionBar.Tab class name, in both
            // events and node info.
            event.setClassName(ActionBar.Tab.class.getName());
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
            if (PatchProxy.proxyVoid1Para(info, this, TabView.class, 57016))
                return;
            super.onInitializeAccessibilityNodeInfo(info);
            info.setClassName(ActionBar.Tab.class.getName());
        }

        @Override
        public void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {
            if (PatchProxy.proxyVoid2Para(new Integer(origWidthMeasureSpec), new Integer(origHeightMeasureSpec), this, TabView.class, 57017))
                return;

            int specWidthSize = MeasureSpec.getSize(origWidthMeasureSpec);
            int specWidthMode = MeasureSpec.getMode(origWidthMeasureSpec);
            int maxWidth = XYTabLayout.this.getTabMaxWidth();
            int widthMeasureSpec = origWidthMeasureSpec;
            // An unbounded width or one larger than the cap becomes AT_MOST tabMaxWidth; a cap of
            // zero or less leaves the spec alone.
            if (maxWidth > 0 && (specWidthMode == MeasureSpec.UNSPECIFIED || specWidthSize > maxWidth)) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(XYTabLayout.this.tabMaxWidth, MeasureSpec.AT_MOST);
            }

            super.onMeasure(widthMeasureSpec, origHeightMeasureSpec);
            if (this.textTokenView != null) {
                this.getResources();
                float textSize = XYTabLayout.this.tabTextSize;
                int maxLines = this.maxLines;
                // A visible icon limits the text to a single line to leave room for it.
                if (this.iconView != null && this.iconView.getVisibility() == View.VISIBLE) {
                    maxLines = 1;
                }

                float curTextSize = this.textTokenView.getTextSize();
                if (textSize != curTextSize) {
                    boolean updateTextView = true;
                    // In mode 1, growing the text is skipped when there is no layout yet or when
                    // the first line at the new size would not fit the tab's content width, so
                    // fixed-width tabs never overflow.
                    if (XYTabLayout.this.tabMode == 1 && textSize > curTextSize) {
                        Layout layout = this.textTokenView.getLayout();
                        if (layout == null || this.measureLineWidth(layout, 0, textSize) > (float) (this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight())) {
                            updateTextView = false;
                        }
                    }

                    if (updateTextView) {
                        // When canUpdateTextSize is set, the current size is kept and only the
                        // line limit is applied before measuring again.
                        if (XYTabLayout.isCanUpdateTextSize(XYTabLayout.this)) {
                            this.textTokenView.setTextSize(TypedValue.COMPLEX_UNIT_PX, curTextSize);
                        } else {
                            this.textTokenView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        }
                        this.textTokenView.setMaxLines(maxLines);
                        super.onMeasure(widthMeasureSpec, origHeightMeasureSpec);
                    }
                }
            }

        }

        public XYTabLayout.Tab getTab() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.TabView.class, 57045);
            return patch.isSupported ? (XYTabLayout.Tab) patch.result : this.tab;
        }

        @Override
        public boolean performClick() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.TabView.class, 57004);
            if (patch.isSupported) {
                return ((Boolean) patch.result).booleanValue();
            } else {
                boolean handled = super.performClick();
                if (this.tab != null) {
                    if (!handled) {
                        this.playSoundEffect(SoundEffectConstants.CLICK);
                    }

                    this.tab.select();
                    handled = true;
                }

                return handled;
            }
        }

        @Override
        public void setSelected(boolean selected) {
            if (PatchProxy.proxyVoid1Para(new Boolean(selected), this, TabView.class, 57009)) return;
            if (this.isSelected() != selected) {}
            super.setSelected(selected);

            if (this.textTokenView != null) {
                this.textTokenView.setSelected(selected);
            }

            if (this.iconView != null) {
                this.iconView.setSelected(selected);
            }

            if (this.customView != null) {
                this.customView.setSelected(selected);
            }

        }
    }

    /**
     * Single child of the layout that holds the tab views in a row, fits them in mode 1 with
     * gravity 1, and tracks and paints the selection indicator. The indicator is stored as pixel
     * edges indicatorLeft and indicatorRight, which are either set during a swipe or animated
     * between tabs.
     */
    public class SlidingTabStrip extends LinearLayout {
        public int indicatorHeight;
        public int indicatorWidth;
        public int indicatorOffset;
        public int indicatorVerticalOffset;
        public Paint indicatorPaint;
        /**
         * selectedPosition and selectionOffset together are the indicator's fractional place; 2
         * and 0.4 mean 40 percent of the way from tab 2 to tab 3.
         */
        public int selectedPosition;
        public float selectionOffset;
        /**
         * Both edges are -1 when the selected child is missing or has no width yet.
         */
        public int indicatorLeft;
        public int indicatorRight;
        public ValueAnimator indicatorAnimator;
        public boolean supportTabIndicatorAnimation;
        public RectF indicatorRect;
        /**
         * Set whenever the colour changes; draw then rebuilds the paint's shader.
         */
        public boolean colorChanged;
        public float roundRadiusX;
        public float roundRadiusY;
        /**
         * Offset, in tab units, that decides when updateScrollPosition moves the highlighted text.
         */
        public float tabTextMinSwipeDistance;
        /**
         * Gives the strip access to the layout's mode, gravity and dpToPx.
         */
        public XYTabLayout tabLayout;

        protected SlidingTabStrip() {
            super((Context) null);
        }

        public static boolean isSupportIndicatorAnimation(SlidingTabStrip strip) {
            return strip.supportTabIndicatorAnimation;
        }

        public void setSelectedIndicatorColor(int color) {
            if (PatchProxy.proxyVoid1Para(new Integer(color), this, XYTabLayout.SlidingTabStrip.class, 56820)) return;
            // A colour equal to the current one causes no redraw and leaves the shader alone.
            if (this.indicatorPaint.getColor() != color) {
                this.indicatorPaint.setColor(color);
                this.colorChanged = true;
                ViewCompat.postInvalidateOnAnimation(this);
            }

        }

        public void setSelectedIndicatorHeight(int height) {
            if (PatchProxy.proxyVoid1Para(new Integer(height), this, XYTabLayout.SlidingTabStrip.class, 56821)) return;
            if (this.indicatorHeight != height) {
                this.indicatorHeight = height;
                ViewCompat.postInvalidateOnAnimation(this);
            }

        }

        public void setSelectedIndicatorWidth(int width) {
            if (PatchProxy.proxyVoid1Para(new Integer(width), this, XYTabLayout.SlidingTabStrip.class, 56822)) return;
            if (this.indicatorWidth != width) {
                this.indicatorWidth = width;
                ViewCompat.postInvalidateOnAnimation(this);
            }

        }

        public void setSelectedIndicatorOffset(int offset) {
            if (PatchProxy.proxyVoid1Para(new Integer(offset), this, XYTabLayout.SlidingTabStrip.class, 56823)) return;
            if (this.indicatorOffset != offset) {
                this.indicatorOffset = offset;
                ViewCompat.postInvalidateOnAnimation(this);
            }

        }

        public void setSelectedIndicatorVerticalOffset(int verticalOffset) {
            if (PatchProxy.proxyVoid1Para(new Integer(verticalOffset), this, XYTabLayout.SlidingTabStrip.class, 56825)) return;
            if (this.indicatorVerticalOffset != verticalOffset) {
                this.indicatorVerticalOffset = verticalOffset;
                ViewCompat.postInvalidateOnAnimation(this);
            }

        }

        public void setSupportTabIndicatorAnimation(boolean isSupport) {
            if (PatchProxy.proxyVoid1Para(new Boolean(isSupport), this, XYTabLayout.SlidingTabStrip.class, 56826)) return;
            this.supportTabIndicatorAnimation = isSupport;
        }

        public void setIndicatorRoundRadiusX(float x) {
            if (PatchProxy.proxyVoid1Para(new Float(x), this, XYTabLayout.SlidingTabStrip.class, 56827)) return;
            this.roundRadiusX = x;
        }

        public void setIndicatorRoundRadiusY(float y) {
            if (PatchProxy.proxyVoid1Para(new Float(y), this, XYTabLayout.SlidingTabStrip.class, 56829)) return;
            this.roundRadiusY = y;
        }

        public void setTabTextSelectedMinSwipeDistance(float tabTextMinSwipeDistance) {
            if (PatchProxy.proxyVoid1Para(new Float(tabTextMinSwipeDistance), this, XYTabLayout.SlidingTabStrip.class, 56832)) return;
            this.tabTextMinSwipeDistance = tabTextMinSwipeDistance;
        }

        public float getTabTextSelectedMinSwipeDistance() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.SlidingTabStrip.class, 56833);
            return patch.isSupported ? ((Float) patch.result).floatValue() : this.tabTextMinSwipeDistance;
        }

        /**
         * True while any child has no width yet, meaning positions cannot be read for animation.
         */
        public boolean hasUnlaidOutChild() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.SlidingTabStrip.class, 56835);
            if (patch.isSupported) {
                return ((Boolean) patch.result).booleanValue();
            } else {
                int i = 0;

                for (int childCount = this.getChildCount(); i < childCount; ++i) {
                    if (this.getChildAt(i).getWidth() <= 0) {
                        return true;
                    }
                }
                return false;
            }
        }

        public float getIndicatorPosition() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, XYTabLayout.SlidingTabStrip.class, 56838);
            // Fractional indicator position: selectedPosition 2 with offset 0.4 gives 2.4.
            return patch.isSupported ? ((Float) patch.result).floatValue() : (float) this.selectedPosition + this.selectionOffset;
        }

        @Override
        public void onRtlPropertiesChanged(int layoutDirection) {
            if (PatchProxy.proxyVoid1Para(new Integer(layoutDirection), this, XYTabLayout.SlidingTabStrip.class, 56839)) return;
            super.onRtlPropertiesChanged(layoutDirection);
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            if (PatchProxy.proxyVoid5Para(new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b), this, XYTabLayout.SlidingTabStrip.class, 56841)) return;
            super.onLayout(changed, l, t, r, b);
            if (this.indicatorAnimator != null && this.indicatorAnimator.isRunning()) {
                this.indicatorAnimator.cancel();
                long duration = this.indicatorAnimator.getDuration();
                this.animateIndicatorTo(this.selectedPosition, Math.round((1.0F - this.indicatorAnimator.getAnimatedFraction()) * (float) duration));
            } else {
                this.updateIndicatorPosition();
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (PatchProxy.proxyVoid2Para(new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), this, XYTabLayout.SlidingTabStrip.class, 56840)) return;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                return;
            }

            if (this.tabLayout.tabMode == 1 && this.tabLayout.tabGravity == 1) {
                int childCount = this.getChildCount();
                int largestTabWidth = 0;

                for (int i = 0; i < childCount; ++i) {
                    final View child = this.getChildAt(i);
                    if (child.getVisibility() == VISIBLE) {
                        largestTabWidth = Math.max(largestTabWidth, child.getMeasuredWidth());
                    }
                }

                if (largestTabWidth <= 0) {
                    return;
                }

                int gutter = this.tabLayout.dpToPx(FIXED_WRAP_GUTTER_MIN);
                boolean remeasure = true;
                // With 4 tabs at most 200 px wide, a 1080 px strip and a 48 px gutter: 800 <= 984,
                // so each tab gets width 200 and weight 0, and children are measured again only if
                // some params changed.
                if (largestTabWidth * childCount <= this.getMeasuredWidth() - gutter * 2) {
                    remeasure = false;
                    for (int i1 = 0; i1 < childCount; ++i1) {
                        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getChildAt(i1).getLayoutParams();
                        if (lp.width != largestTabWidth || lp.weight != 0.0F) {
                            lp.width = largestTabWidth;
                            lp.weight = 0.0F;
                            remeasure = true;
                        }
                    }
                } else {
                    // Tabs do not fit centered, fall back to filling the width
                    this.tabLayout.tabGravity = 0;
                    // Passes false because a layout request here would land inside the current
                    // measure pass; the strip still measures again below with the new params.
                    this.tabLayout.updateAllTabViews(false);
                }

                if (remeasure) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }

        }

        /**
         * Slides the indicator to the tab at position over duration ms, cancelling any running
         * slide first. The start is the current edges for a move of one tab or less; for longer
         * jumps it is a zero-width point MIN_INDICATOR_WIDTH dp before the target on the side it
         * comes from.
         */
        public void animateIndicatorTo(final int position, int duration) {
            if (PatchProxy.proxyVoid2Para(new Integer(position), new Integer(duration), this, XYTabLayout.SlidingTabStrip.class, 56844)) return;

            if (this.indicatorAnimator != null && this.indicatorAnimator.isRunning()) {
                this.indicatorAnimator.cancel();
            }

            boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
            View targetView = this.getChildAt(position);
            // With no child at position there is nothing to aim at, so the indicator is simply
            // recomputed from the current selection.
            if (targetView == null) {
                this.updateIndicatorPosition();
                return;
            }

            // The indicator is centred on the tab: left 400 and width 200 with an indicator width
            // of 60 gives 400 + 70 = 470 to 530.
            int targetLeft = targetView.getLeft() + (targetView.getWidth() - this.indicatorWidth) / 2;
            int targetRight = targetLeft + this.indicatorWidth;
            int startLeft;
            int startRight;
            if (Math.abs(position - this.selectedPosition) <= 1) {
                startLeft = this.indicatorLeft;
                startRight = this.indicatorRight;
            } else {
                // Moving forward in left-to-right, a jump to a target at 470 starts at 470 -
                // offset and grows; moving backward it starts beyond the target's right edge.
                // Right-to-left swaps the sides.
                int offset = this.tabLayout.dpToPx(XYTabLayout.MIN_INDICATOR_WIDTH);
                if (position < this.selectedPosition) {
                    if (isRtl) {
                        startLeft = targetLeft - offset;
                        startRight = startLeft;
                    } else {
                        startLeft = targetRight + offset;
                        startRight = startLeft;
                    }
                } else if (isRtl) {
                    startLeft = targetRight + offset;
                    startRight = startLeft;
                } else {
                    startLeft = targetLeft - offset;
                    startRight = startLeft;
                }
            }

            // When start equals target no animator is made, so selectedPosition is not updated
            // here.
            if (startLeft != targetLeft || startRight != targetRight) {
                final ValueAnimator animator = this.indicatorAnimator = new ValueAnimator();
                animator.setInterpolator(AnimationUtils.interpolator);
                animator.setDuration((long) duration);
                animator.setFloatValues(0.0F, 1.0F);
                final int finalStartLeft = startLeft;
                final int finalTargetLeft = targetLeft;
                final int finalStartRight = startRight;
                final int finalTargetRight = targetRight;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        if (PatchProxy.proxyVoid1Para(animator, this, getClass(), 56795)) return;
                        float fraction = animator.getAnimatedFraction();
                        int left;
                        int right;
                        // In stretch mode, moving forward pulls the right edge over during the
                        // first half and the left edge during the second; moving back does the
                        // opposite. At fraction 0.25 going forward, right is a half-way lerp and
                        // left still at its start.
                        if (SlidingTabStrip.isSupportIndicatorAnimation(SlidingTabStrip.this)) {
                            if (SlidingTabStrip.this.selectedPosition < position) {
                                if (fraction <= 0.5F) {
                                    left = finalStartLeft;
                                    right = AnimationUtils.lerp(finalStartRight, finalTargetRight, fraction * 2.0F);
                                } else {
                                    left = AnimationUtils.lerp(finalStartLeft, finalTargetLeft, (fraction - 0.5F) * 2.0F);
                                    right = finalTargetRight;
                                }
                            } else if (fraction <= 0.5F) {
                                left = AnimationUtils.lerp(finalStartLeft, finalTargetLeft, fraction * 2.0F);
                                right = finalStartRight;
                            } else {
                                left = finalTargetLeft;
                                right = AnimationUtils.lerp(finalStartRight, finalTargetRight, (fraction - 0.5F) * 2.0F);
                            }
                            SlidingTabStrip.this.setIndicatorPosition(left, right);
                        } else {
                            // Without stretching, both edges move together by the same fraction.
                            SlidingTabStrip.this.setIndicatorPosition(AnimationUtils.lerp(finalStartLeft, finalTargetLeft, fraction),
                                    AnimationUtils.lerp(finalStartRight, finalTargetRight, fraction));
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (PatchProxy.proxyVoid1Para(animator, this, getClass(), 56807)) return;
                        // selectedPosition changes only when the slide ends, so a layout pass
                        // mid-slide restarts toward the same target.
                        SlidingTabStrip.this.selectedPosition = position;
                        SlidingTabStrip.this.selectionOffset = 0.0F;
                    }
                });
                animator.start();
            }
        }

        /**
         * Sets the fractional position directly during a swipe, cancelling any slide so the two do
         * not fight.
         */
        public void setScrollPositionInternal(int position, float positionOffset) {
            if (PatchProxy.proxyVoid2Para(new Integer(position), new Float(positionOffset), this, XYTabLayout.SlidingTabStrip.class, 56837)) return;
            if (this.indicatorAnimator != null && this.indicatorAnimator.isRunning()) {
                this.indicatorAnimator.cancel();
            }

            this.selectedPosition = position;
            this.selectionOffset = positionOffset;
            this.updateIndicatorPosition();
        }

        /**
         * Works out the indicator edges from selectedPosition and selectionOffset, moving toward
         * the next tab when the offset is above zero and a next tab exists.
         */
        public final void updateIndicatorPosition() {
            if (PatchProxy.proxyVoid0Para(this, XYTabLayout.SlidingTabStrip.class, 56842)) return;
            View selectedTitle = this.getChildAt(this.selectedPosition);
            int left;
            int right;
            if (selectedTitle != null && selectedTitle.getWidth() > 0) {
                left = selectedTitle.getLeft() + (selectedTitle.getWidth() - this.indicatorWidth) / 2;
                right = left + this.indicatorWidth;
                if (this.selectionOffset > 0.0F && this.selectedPosition < this.getChildCount() - 1) {
                    final View nextTitle = this.getChildAt(this.selectedPosition + 1);
                    // Stretch mode: offset 0.3 keeps the left edge and moves the right edge 60
                    // percent toward the next tab's right edge; offset 0.75 fixes the right edge
                    // on the next tab and moves the left edge half way.
                    if (this.supportTabIndicatorAnimation) {
                        int nextLeft = nextTitle.getLeft() + (nextTitle.getWidth() - this.indicatorWidth) / 2;
                        if (this.selectionOffset <= 0.5F) {
                            left = selectedTitle.getLeft() + (selectedTitle.getWidth() - this.indicatorWidth) / 2;
                            right = AnimationUtils.lerp(right, nextLeft + this.indicatorWidth, this.selectionOffset * 2.0F);
                        } else {
                            left = AnimationUtils.lerp(left, nextLeft, (this.selectionOffset - 0.5F) * 2.0F);
                            right = nextLeft + this.indicatorWidth;
                        }
                    } else {
                        int nextLeft = nextTitle.getLeft() + (nextTitle.getWidth() - this.indicatorWidth) / 2;
                        // Without stretching the indicator slides at full width: left 100, next
                        // left 300 and offset 0.25 give 0.25 * 300 + 0.75 * 100 = 150.
                        left = (int) (this.selectionOffset * (float) nextLeft + (1.0F - this.selectionOffset) * (float) left);
                        right = left + this.indicatorWidth;
                    }
                }
            } else {
                left = -1;
                right = -1;
            }

            this.setIndicatorPosition(left, right);
        }

        public void setIndicatorPosition(int left, int right) {
            if (PatchProxy.proxyVoid2Para(new Integer(left), new Integer(right), this, XYTabLayout.SlidingTabStrip.class, 56843)) return;
            // Invalidates only when an edge actually changes, so repeated swipe callbacks at the
            // same place cost no redraw.
            if (left != this.indicatorLeft || right != this.indicatorRight) {
                this.indicatorLeft = left;
                this.indicatorRight = right;
                ViewCompat.postInvalidateOnAnimation(this);
            }

        }

        @Override
        public void draw(Canvas canvas) {
            if (PatchProxy.proxyVoid1Para(canvas, this, XYTabLayout.SlidingTabStrip.class, 56850)) return;
            super.draw(canvas);
            int leftRect = this.indicatorLeft;
            int rightRect = this.indicatorRight;
            // During a swipe the fill range covers from the selected tab's left to the next tab's
            // right, so the moving indicator stays covered along its whole path.
            if (this.selectionOffset > 0.0F && this.selectedPosition < this.getChildCount() - 1) {
                final View selectedTitle = this.getChildAt(this.selectedPosition);
                final View nextTitle = this.getChildAt(this.selectedPosition + 1);
                leftRect = selectedTitle.getLeft();
                rightRect = nextTitle.getRight();
            }

            // The shader runs from the paint colour to the same colour across the strip width; it
            // is built on first draw and again after a colour change.
            if (this.indicatorPaint.getShader() == null || this.colorChanged) {
                Shader mShader = new LinearGradient(0.0F, 0.0F, (float) this.getWidth(), 0.0F, this.indicatorPaint.getColor(), this.indicatorPaint.getColor(), Shader.TileMode.CLAMP);
                this.indicatorPaint.setShader(mShader);
            }

            this.indicatorRect.set((float) (this.indicatorLeft - this.indicatorOffset), (float) (this.getHeight() - this.indicatorHeight - this.indicatorVerticalOffset), (float) (this.indicatorRight - this.indicatorOffset), (float) (this.getHeight() - this.indicatorVerticalOffset));
            int saveCount = canvas.saveLayer(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), (Paint) null, 31);
            canvas.drawRoundRect(this.indicatorRect, this.roundRadiusX, this.roundRadiusY, this.indicatorPaint);
            // SRC_IN keeps only the pixels the rounded rectangle already covered in the layer; the
            // mode is cleared right after so it does not leak into the next draw.
            this.indicatorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawRect((float) (leftRect - this.indicatorOffset), (float) (this.getHeight() - this.indicatorHeight - this.indicatorVerticalOffset), (float) (rightRect - this.indicatorOffset), (float) (this.getHeight() - this.indicatorVerticalOffset), this.indicatorPaint);
            this.indicatorPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }

    }

    /**
     * Rebuilds every tab whenever the adapter reports its data changed or became invalid.
     */
    public class PagerAdapterObserver extends DataSetObserver {
        public PagerAdapterObserver() {
        }

        @Override
        public void onChanged() {
            if (PatchProxy.proxyVoid0Para(this, PagerAdapterObserver.class, 56787)) return;
            XYTabLayout.this.populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            if (PatchProxy.proxyVoid0Para(this, PagerAdapterObserver.class, 56788)) return;
            XYTabLayout.this.populateFromPagerAdapter();
        }
    }

    public class AdapterChangeListener implements ViewPager.OnAdapterChangeListener {
        /**
         * Passed to setPagerAdapter as addObserver, so a new adapter gets the same auto refresh
         * choice as the first one.
         */
        public boolean autoRefresh;

        @Override
        public void onAdapterChanged( @NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            if (PatchProxy.proxyVoid3Para(viewPager, oldAdapter, newAdapter, this, AdapterChangeListener.class, 56755)) return;
            // Events from a pager this layout is no longer linked to are ignored.
            if (XYTabLayout.this.viewPager == viewPager) {
                XYTabLayout.this.setPagerAdapter(newAdapter, this.autoRefresh);
            }

        }

        public void setAutoRefresh(boolean autoRefresh) {
            if (PatchProxy.proxyVoid1Para(new Boolean(autoRefresh), this, AdapterChangeListener.class, 56756)) return;
            this.autoRefresh = autoRefresh;
        }
    }

    /**
     * Model for one tab: text, icon, description or custom view, plus the owning layout and view.
     * Setters refresh the bound view right away and return the tab for chaining.
     */
    public static class Tab {
        public Object tag;
        public Drawable icon;
        public CharSequence text;
        public CharSequence contentDescription;
        public View customView;
        public XYTabLayout parent;
        public XYTabLayout.TabView view;
        /**
         * -1 while the tab is not in a layout's list; insertTab sets it and reset puts it back.
         */
        public int position = -1;

        /**
         * True only when the tab has a position and it equals the layout's selected position; a
         * tab with no parent throws.
         */
        public boolean isSelected2() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, Tab.class, 56935);
            if (patch.isSupported) return ((Boolean) patch.result).booleanValue();
            if (this.parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            } else {
                return this.position != -1 && this.parent.getSelectedTabPosition() == this.position;
            }
        }

        @Nullable
        public Drawable getIcon() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, Tab.class, 56926);
            return patch.isSupported ? (Drawable) patch.result : this.icon;
        }

        public int getPosition() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, Tab.class, 56927);
            return patch.isSupported ? ((Integer) patch.result).intValue() : this.position;
        }

        public void setPosition(int position) {
            if (PatchProxy.proxyVoid1Para(new Integer(position), this, Tab.class, 56928)) return;
            this.position = position;
        }

        @Nullable
        public CharSequence getText() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, Tab.class, 56929);
            return patch.isSupported ? (CharSequence) patch.result : this.text;
        }

        @NonNull
        public Tab setIcon(@Nullable Drawable icon) {
            PatchProxyResult patch = PatchProxy.proxy1Para(icon, this, Tab.class, 56930);
            if (patch.isSupported) return (Tab) patch.result;
            this.icon = icon;
            this.updateView();
            return this;
        }

        @NonNull
        public Tab setText(@Nullable CharSequence text) {
            PatchProxyResult patch = PatchProxy.proxy1Para(text, this, Tab.class, 56932);
            if (patch.isSupported) return (Tab) patch.result;
            this.text = text;
            this.updateView();
            return this;
        }

        /**
         * Selects through the owning layout, so listeners and the indicator are updated; a tab
         * with no parent throws.
         */
        public void select() {
            if (PatchProxy.proxyVoid0Para(this, Tab.class, 56934)) return;
            if (this.parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            } else {
                this.parent.selectTab(this);
            }
        }

        @NonNull
        public Tab setCustomView(@Nullable View view) {
            PatchProxyResult patch = PatchProxy.proxy1Para(view, this, Tab.class, 56923);
            if (patch.isSupported) return (Tab) patch.result;
            this.customView = view;
            this.updateView();
            return this;
        }

        @NonNull
        public Tab setCustomViewFromLayout(@LayoutRes int resource) {
            PatchProxyResult patch = PatchProxy.proxy1Para(new Integer(resource), this, Tab.class, 56924);
            if (patch.isSupported) return (Tab) patch.result;
            LayoutInflater inflater = LayoutInflater.from(this.view.getContext());
            View customView = inflater.inflate(resource, this.view, false);
            return this.setCustomView(customView);
        }

        @Nullable
        public View getCustomView() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, Tab.class, 56922);
            return patch.isSupported ? (View) patch.result : this.customView;
        }

        @Nullable
        public CharSequence getContentDescription() {
            PatchProxyResult patch = PatchProxy.proxy0Para(this, Tab.class, 56939);
            return patch.isSupported ? (CharSequence) patch.result : this.contentDescription;
        }

        @NonNull
        public Tab setContentDescription(@Nullable CharSequence contentDesc) {
            PatchProxyResult patch = PatchProxy.proxy1Para(contentDesc, this, Tab.class, 56938);
            if (patch.isSupported) return (Tab) patch.result;
            this.contentDescription = contentDesc;
            this.updateView();
            return this;
        }

        /**
         * Does nothing while the tab has no view, so setters on a reset tab only store their
         * values.
         */
        public void updateView() {
            if (PatchProxy.proxyVoid0Para(this, Tab.class, 56940)) return;
            if (this.view != null) {
                this.view.updateTab();
            }

        }

        /**
         * Clears every field, parent and view included, so a pooled tab keeps no layout or view
         * reachable and must pass through newTab before use.
         */
        public void reset() {
            if (PatchProxy.proxyVoid0Para(this, Tab.class, 56942)) return;
            this.parent = null;
            this.view = null;
            this.tag = null;
            this.icon = null;
            this.text = null;
            this.contentDescription = null;
            this.position = -1;
            this.customView = null;
        }


    }

    /**
     * Receives selection changes: onTabSelected for a new tab, onTabUnselected for the one it
     * replaced, onTabReselected when the current tab is chosen again.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
        void onTabReselected(Tab tab);
        void onTabUnselected(Tab tab);
    }

    /**
     * Pushes each tab selection to the pager as its current item; reselect and unselect need
     * nothing.
     */
    public static class ViewPagerOnTabSelectedListener implements XYTabLayout.OnTabSelectedListener {
        public final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(XYTabLayout.Tab tab) {
            if (PatchProxy.proxyVoid1Para(tab, this, ViewPagerOnTabSelectedListener.class, 57079)) return;
            this.viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabReselected(XYTabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(XYTabLayout.Tab tab) {
        }
    }

    /**
     * Turns pager scroll and page events into tab updates. The layout is held weakly so the pager
     * does not keep it reachable, and events are dropped once it is gone.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public int previousScrollState;
        public int scrollState;
        public final WeakReference<XYTabLayout> layoutRef;

        public TabLayoutOnPageChangeListener(XYTabLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (PatchProxy.proxyVoid1Para(new Integer(state), this, TabLayoutOnPageChangeListener.class, 56965)) return;
            // Keeps the last two states so a settle can be told apart: from a drag, or from idle
            // as after a call to setCurrentItem.
            this.previousScrollState = this.scrollState;
            this.scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (PatchProxy.proxyVoid3Para(new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels), this, TabLayoutOnPageChangeListener.class, 56968)) return;
            XYTabLayout tabLayout = this.layoutRef.get();
            if (tabLayout != null) {
                // Text follows the swipe unless the pager is settling after something other than a
                // drag; the indicator follows unless it is settling straight from idle, where
                // animateToTab already moves it.
                boolean updateText = this.scrollState != 2 || this.previousScrollState == 1;
                boolean updateIndicator = this.scrollState != 2 || this.previousScrollState != 0;
                tabLayout.updateScrollPosition(position, positionOffset, updateText, updateIndicator);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.proxyVoid1Para(new Integer(position), this, TabLayoutOnPageChangeListener.class, 56970)) return;
            XYTabLayout tabLayout = this.layoutRef.get();
            // Skips pages that are already selected or have no tab yet.
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                // The indicator moves here only when idle or when settling straight from idle;
                // during a drag onPageScrolled has already placed it.
                boolean updateIndicator = this.scrollState == 0 || this.scrollState == 2 && this.previousScrollState == 0;
                tabLayout.setSelectedTab(tabLayout.getTabAt(position), updateIndicator);
            }
        }

        /**
         * Puts both states back to idle, for example when the listener is attached to a pager
         * again.
         */
        public void reset() {
            if (PatchProxy.proxyVoid0Para(this, TabLayoutOnPageChangeListener.class, 56973)) return;
            this.scrollState = ViewPager.SCROLL_STATE_IDLE;
            this.previousScrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }

}
