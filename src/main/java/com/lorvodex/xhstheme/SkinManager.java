/*
 * Keeps one skin manager per skin name, each holding theme styles keyed by skin index, and
 * restyles view trees when the theme changes. Callers register activities, fragments, views and
 * dialogs through the track methods. These store weak references and at once style the target's
 * root view with the current theme. setSkinTheme later walks those references, restyles each live
 * root and notifies weakly held listeners. Styling walks a view tree depth-first and stamps each
 * view with a SkinCurrent tag, so a view already styled for the same name and index is skipped.
 * Each view's attribute tag is parsed into name-to-SkinAttr entries, and each entry goes to the
 * SkinHandler registered under that name. Containers get a hierarchy or layout listener, so
 * children attached later are styled to match their parent's tag. Most methods first call
 * PatchProxy and return its result when it reports the call as supported.
 */
package com.lorvodex.xhstheme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.skin.base.ISkinUpdate;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.skin.base.SkinCurrent;
import com.lorvodex.xhstheme.skin.base.SkinDefaultAttrProvider;
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex;
import com.lorvodex.xhstheme.skin.base.XYSkinListenWithHierarchyChange;
import com.lorvodex.xhstheme.skin.handler.SkinBackgroundHandler;
import com.lorvodex.xhstheme.skin.handler.SkinDividerHandler;
import com.lorvodex.xhstheme.skin.handler.SkinHandler;
import com.lorvodex.xhstheme.skin.handler.SkinHandlerDecoration;
import com.lorvodex.xhstheme.skin.handler.SkinHandlerView;
import com.lorvodex.xhstheme.skin.handler.SkinSrcHandler;
import com.lorvodex.xhstheme.skin.handler.SkinTextColorHandler;
import com.lorvodex.xhstheme.skin.handler.SkinTextColorHintHandler;
import com.lorvodex.xhstheme.skin.handler.SkinTextCompoundSrcHandler;
import com.lorvodex.xhstheme.skin.helper.XYThemeLog;
import com.lorvodex.xhstheme.utils.XYLangHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkinManager {
    /**
     * Shared result for collectAttrs when a view has no attribute tag, so no array is allocated
     * for each untagged view.
     */
    public final static String[] emptyAttrs = {};

    /**
     * Registry of managers by skin name. createInstance fills it, and getDefaultInstance reads the
     * key "default"; no method in this class removes an entry.
     */
    public static volatile Map<String, SkinManager> instances = new ConcurrentHashMap<>();

    /**
     * Shared by every manager. It maps the attribute name before the colon in a view's tag to its
     * handler, so both the plain and the android_-prefixed spellings are registered.
     * registerHandler writes into the same map and replaces any handler already under that name.
     */
    public static HashMap<String, SkinHandler> handlers = new HashMap<>();

    /**
     * Shared by all managers and filled lazily by SkinItem.getTheme. The key is only the style
     * resource id, so two managers with different Resources that ask for the same id both get the
     * Theme built first.
     */
    public static HashMap<Integer, Resources.Theme> themeCache = new HashMap<>();

    /**
     * Per-name overrides read by resolveName; a name with no entry resolves to this manager's
     * package name.
     */
    public static final ConcurrentHashMap<String, String> nameOverrides = new ConcurrentHashMap<>(10);

    static {
        handlers.put("textColor", new SkinTextColorHandler());
        handlers.put("secondTextColor", new SkinTextColorHandler());
        handlers.put("background", new SkinBackgroundHandler());
        handlers.put("src", new SkinSrcHandler());
        handlers.put("textColorHint", new SkinTextColorHintHandler());
        handlers.put("srcCompat", new SkinSrcHandler());
        handlers.put("android_textColor", new SkinTextColorHandler());
        handlers.put("android_background", new SkinBackgroundHandler());
        handlers.put("android_src", new SkinSrcHandler());
        handlers.put("android_textColorHint", new SkinTextColorHintHandler());
        handlers.put("android_drawableLeft", new SkinTextCompoundSrcHandler());
        handlers.put("android_drawableRight", new SkinTextCompoundSrcHandler());
        handlers.put("android_drawableBottom", new SkinTextCompoundSrcHandler());
        handlers.put("android_drawableTop", new SkinTextCompoundSrcHandler());
        handlers.put("android_drawableStart", new SkinTextCompoundSrcHandler());
        handlers.put("android_drawableEnd", new SkinTextCompoundSrcHandler());
        handlers.put("android_divider", new SkinDividerHandler());
    }

    public Context context;

    public Resources resources;

    public String packageName;

    public String skinName;

    /**
     * Keyed by SkinThemeIndex.getSkin_index(). putThemeItem rejects keys of zero or below, and
     * applySkin falls back to the view context's theme when a key is absent.
     */
    public SparseArray<SkinItem> themeItems = new SparseArray<>();

    public SkinThemeIndex currentTheme = SkinThemeIndex.SKIN_THEME_LIGHT;

    /**
     * Holds the index in effect before the last successful setSkinTheme call, and is passed to
     * listeners as oldIndex.
     */
    public SkinThemeIndex previousTheme = SkinThemeIndex.SKIN_THEME_LIGHT;

    /**
     * Holds activities, fragments, dialogs, popup windows, windows and views. Entries whose
     * referent has been collected are pruned lazily by untrack, isTracked and setSkinTheme. No
     * lock guards this list.
     */
    public final List<WeakReference<?>> trackedTargets = new ArrayList<>();

    /**
     * add and remove take lock. setSkinTheme iterates and prunes it without taking lock.
     */
    public final List<WeakReference<OnSkinChangeListener>> skinChangeListeners = new ArrayList<>();

    public final List<WeakReference<OnSystemSkinChangeListener>> systemSkinListeners = new CopyOnWriteArrayList<>();

    public final Object lock = new Object();

    /**
     * When true, trackDialogWithGreyScale hands the dialog's window to its listener.
     */
    public boolean greyScaleEnabled = false;

    /**
     * Normally reached through createInstance, which keeps at most one manager per name.
     */
    public SkinManager(String name, Resources resources, String packageName, Context context) {
        this.skinName = name;
        this.resources = resources;
        this.packageName = packageName;
        this.context = context;
    }

    @MainThread
    @NonNull
    public static SkinManager getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, SkinManager.class, 41782);
        if (result.isSupported) {
            return (SkinManager) result.result;
        }
        // The application context is stored, so the cached "default" manager references no
        // activity. Once "default" exists, the context passed here has no effect.
        Context applicationContext = context.getApplicationContext();
        return createInstance("default", applicationContext.getResources(), applicationContext.getPackageName(), applicationContext);
    }

    @MainThread
    @Nullable
    public static SkinManager getDefaultInstance() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, SkinManager.class, 41780);
        if (result.isSupported) {
            return (SkinManager) result.result;
        }
        // Returns null until getInstance or createInstance has made the "default" manager.
        return instances.get("default");
    }

    @MainThread
    @NonNull
    public static SkinManager getInstanceByName(String name, Context context) {
        PatchProxyResult result = PatchProxy.proxy2Para(name, context, null, SkinManager.class, 41784);
        if (result.isSupported) {
            return (SkinManager) result.result;
        }
        // Called by both shared listeners to find the manager named in a parent's tag. It creates
        // that manager from the child's application context if none exists.
        Context applicationContext = context.getApplicationContext();
        return createInstance(name, applicationContext.getResources(), applicationContext.getPackageName(), applicationContext);
    }

    @MainThread
    @NonNull
    public static SkinManager createInstance(String skinName, Resources resources, String packageName, Context context) {
        PatchProxyResult result = PatchProxy.proxy4Para(skinName, resources, packageName, context, null, SkinManager.class, 41787);
        if (result.isSupported) {
            return (SkinManager) result.result;
        }
        // The unlocked check avoids locking when the name is already present. The second check
        // inside the lock stops two threads from both constructing one. When an entry already
        // exists, the arguments are ignored: a later call passing other Resources still gets the
        // first manager.
        if (instances.get(skinName) == null) {
            synchronized (SkinManager.class) {
                if (instances.get(skinName) == null) {
                    instances.put(skinName, new SkinManager(skinName, resources, packageName, context));
                }
            }
        }
        return instances.get(skinName);
    }

    public void registerHandler(String attrName, SkinHandler handler) {
        if (PatchProxy.proxyVoid2Para(attrName, handler, this, SkinManager.class, 41776)) {
            return;
        }
        // handlers is static, so a registration here affects every manager, not only this one.
        handlers.put(attrName, handler);
    }

    /**
     * Wraps one theme style resource id. It is an inner class, so getTheme can build from the
     * owning manager's Resources.
     */
    public class SkinItem {
        public int themeResId;

        public SkinItem(int resId) {
            this.themeResId = resId;
        }

        @NonNull
        public Resources.Theme getTheme() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, SkinItem.class, 41734);
            if (result.isSupported) {
                return (Resources.Theme) result.result;
            }
            // On a cache miss it builds a fresh Theme from the manager's resources and applies the
            // style with force set to true, so the style's values override any already set. It
            // then caches the Theme under the resource id.
            Resources.Theme theme = (Resources.Theme) getThemeCache().get(themeResId);
            if (theme == null) {
                theme = resourcesOf(SkinManager.this).newTheme();
                theme.applyStyle(themeResId, true);
                getThemeCache().put(themeResId, theme);
            }
            return theme;
        }

        public int getThemeResId() {
            return themeResId;
        }
    }

    public interface OnSkinChangeListener {
        void onSkinChange(SkinManager manager, int oldIndex, int newIndex);
    }

    public interface OnSystemSkinChangeListener{}

    public interface GreyScaleEnableListener {
        void onGreyScaleChange(Window window);
    }

    /**
     * Only a weak reference is kept, so a listener with no other strong reference may be dropped
     * and stop receiving calls. Callers must hold it themselves.
     */
    public void addSkinChangeListener(@NonNull OnSkinChangeListener changeListener) {
        if (PatchProxy.proxyVoid1Para(changeListener, this, SkinManager.class, 41816)) {
            return;
        }
        synchronized (lock) {
            skinChangeListeners.add(new WeakReference<>(changeListener));
        }
    }

    public void removeSkinChangeListener(@NonNull OnSkinChangeListener changeListener) {
        if (PatchProxy.proxyVoid1Para(changeListener, this, SkinManager.class, 41818)) {
            return;
        }
        synchronized (lock) {
            // Removes every entry that refers to this listener by identity and prunes cleared
            // references on the way. A Throwable on one element is swallowed, so the scan goes on.
            for (Iterator<WeakReference<OnSkinChangeListener>> iterator = skinChangeListeners.iterator(); iterator.hasNext(); ) {
                try {
                    OnSkinChangeListener l = iterator.next().get();
                    if (l != null) {
                        if (l == changeListener) {
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                } catch (Throwable ignore) {

                }
            }
        }
    }


    public static SkinCurrent getSkinCurrent(View view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, null, SkinManager.class, 41794);
        if (result.isSupported) {
            return (SkinCurrent) result.result;
        }
        // The tag is written by applyThemeRecursive. This returns null when the view was never
        // styled or the tag holds another type.
        Object tag = view.getTag(R.id.xhs_theme_skin_current);
        return tag instanceof SkinCurrent ? (SkinCurrent) tag : null;
    }

    /**
     * Attached to ViewGroups that don't use the hierarchy listener. On each layout pass it
     * compares every direct child's SkinCurrent with the parent's and restyles those that differ.
     * One static instance serves all views.
     */
    public static View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (PatchProxy.proxyVoid(new Object[]{view, new Integer(left), new Integer(top), new Integer(right), new Integer(bottom), new Integer(oldLeft), new Integer(oldTop), new Integer(oldRight), new Integer(oldBottom)}, this, getClass(), 41709)) {
                return;
            }
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int childCount = vg.getChildCount();
                if (childCount > 0) {
                    SkinCurrent sc = SkinManager.getSkinCurrent(vg);
                    if (sc != null) {
                        for (int i = 0; i < childCount; i++) {
                            View child = vg.getChildAt(i);
                            SkinCurrent scc = SkinManager.getSkinCurrent(child);
                            // By the equals contract, a null tag is unequal, so a child that was
                            // never styled is restyled too. Once restyled, the child carries a
                            // matching tag and later layout passes skip it.
                            if (!sc.equals(scc)) {
                                SkinManager.getInstanceByName(sc.skinName, child.getContext()).applySkin(child, sc.skinIndex);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Installed with setOnHierarchyChangeListener, which replaces any listener the ViewGroup
     * already had. It styles each child as it is added, using the parent's skin name and index.
     */
    public static ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (PatchProxy.proxyVoid2Para(parent, child, this, getClass(), 41714)) {
                return;
            }
            SkinCurrent sc = SkinManager.getSkinCurrent(parent);
            // An unstyled parent gives no name or index to copy, so the child is left as it is.
            if (sc == null) {
                return;
            }
            SkinCurrent scc = SkinManager.getSkinCurrent(child);
            if (!sc.equals(scc)) {
                SkinManager.getInstanceByName(sc.skinName, child.getContext()).applySkin(child, sc.skinIndex);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    public void trackActivity(@NonNull Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, SkinManager.class, 41823)) {
            return;
        }
        // Registration is by identity and happens at most once. A repeat call still calls
        // applySkin, but applyThemeRecursive skips views already tagged with this name and index.
        if (!isTracked(activity)) {
            trackedTargets.add(new WeakReference<>(activity));
        }
        applySkin(activity.findViewById(android.R.id.content), currentTheme.getSkin_index());
    }

    public void trackFragment(@NonNull Fragment fragment) {
        if (PatchProxy.proxyVoid1Para(fragment, this, SkinManager.class, 41825)) {
            return;
        }
        if (!isTracked(fragment)) {
            trackedTargets.add(new WeakReference<Object>(fragment));
        }
        // getView() is null before the fragment's view exists, and applySkin ignores a null root.
        // Tracking that early only registers the fragment, which is then styled on the next
        // setSkinTheme.
        applySkin(fragment.getView(), currentTheme.getSkin_index());
    }

    public void trackView(@NonNull View view) {
        if (PatchProxy.proxyVoid1Para(view, this, SkinManager.class, 41827)) {
            return;
        }
        if (!isTracked(view)) {
            trackedTargets.add(new WeakReference<Object>(view));
        }
        applySkin(view, currentTheme.getSkin_index());
    }

    public final void trackDialog(@NonNull Dialog dialog) {
        if (PatchProxy.proxyVoid1Para(dialog, this, SkinManager.class, 41830)) {
            return;
        }
        if (!isTracked(dialog)) {
            trackedTargets.add(new WeakReference<Object>(dialog));
        }
        // With no window the dialog is only registered; setSkinTheme styles it later if a window
        // exists by then.
        Window window = dialog.getWindow();
        if (window != null) {
            applySkin(window.getDecorView(), currentTheme.getSkin_index());
        }
    }

    public void trackDialogWithGreyScale(@NonNull Dialog dialog, @NonNull GreyScaleEnableListener listener) {
        if (PatchProxy.proxyVoid2Para(dialog, listener, this, SkinManager.class, 41832)) {
            return;
        }
        // The dialog is tracked and styled first, and only then is its window handed to the
        // grey-scale listener.
        this.trackDialog(dialog);
        if (this.greyScaleEnabled) {
            Window window = dialog.getWindow();
            if (window != null) {
                listener.onGreyScaleChange(window);
            }
        }
    }

    /**
     * Returns true only when skin caching is allowed, the activity has a component class name, and
     * its class is in the configured list. A null or empty list gives false. applyTheme uses it to
     * decide whether to report an error.
     */
    public boolean shouldApplySkin(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy1Para(activity, this, SkinManager.class, 41849);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!SkinConfig.isAllowSkinCache()) {
            return false;
        } else if (activity == null || activity.getComponentName() == null || activity.getComponentName().getClassName() == null) {
            return false;
        } else {
            List activityClasses = SkinConfig.getActivityClasses();
            return (activityClasses == null || activityClasses.isEmpty()) ? false : activityClasses.contains(activity.getClass());
        }
    }

    public void untrackActivity(@NonNull Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, SkinManager.class, 41824)) {
            return;
        }
        untrack(activity);
    }

    public void untrackFragment(@NonNull Fragment fragment) {
        if (PatchProxy.proxyVoid1Para(fragment, this, SkinManager.class, 41826)) {
            return;
        }
        untrack(fragment);
    }

    public void untrackDialog(@NonNull Dialog dialog) {
        if (PatchProxy.proxyVoid1Para(dialog, this, SkinManager.class, 41833)) {
            return;
        }
        untrack(dialog);
    }

    public final void untrack(Object target) {
        if (PatchProxy.proxyVoid1Para(target, this, SkinManager.class, 41839)) {
            return;
        }
        // The scan runs backwards, so remove(i) never shifts an entry not yet visited. It stops at
        // the first identity match, pruning only the cleared references it passed before that.
        for (int i = trackedTargets.size() - 1; i >= 0; i--) {
            Object tracked = trackedTargets.get(i).get();
            if (tracked == target) {
                trackedTargets.remove(i);
                break;
            } else if (tracked == null) {
                trackedTargets.remove(i);
            }
        }
    }

    public final boolean isTracked(Object target) {
        PatchProxyResult result = PatchProxy.proxy1Para(target, this, SkinManager.class, 41840);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Compares by identity and prunes cleared references during the backward scan, so a lookup
        // also shrinks the list.
        for (int i = trackedTargets.size() - 1; i >= 0; i--) {
            Object tracked = trackedTargets.get(i).get();
            if (tracked == target) {
                return true;
            } else if (tracked == null) {
                trackedTargets.remove(i);
            }
        }
        return false;
    }

    public void setSkinTheme(SkinThemeIndex theme) {
        if (PatchProxy.proxyVoid1Para(theme, this, SkinManager.class, 41815)) {
            return;
        }
        // Returns early when the theme is unchanged or when SkinConfig.isForceLightMode() is
        // false; only otherwise is anything saved or restyled.
        if (currentTheme == theme || !SkinConfig.isForceLightMode()) {
            return;
        }
        // previousTheme is set before listeners run, so they get the true old index as oldIndex.
        previousTheme = currentTheme;
        currentTheme = theme;
        // The new index is saved through SkinConfig before any view is restyled.
        SkinConfig.saveSkinIndex(getContext(), theme.getSkin_index());
        // Each kind of target is mapped to its root view. The instanceof tests run in a fixed
        // order: Activity, Fragment, Dialog, PopupWindow, Window, then View. A collected reference
        // is removed, which is safe because the loop counts down.
        for (int i = trackedTargets.size() - 1; i >= 0; i--) {
            Object tracked = trackedTargets.get(i).get();
            if (tracked == null) {
                trackedTargets.remove(i);
            } else if (tracked instanceof Activity) {
                Activity activity = (Activity) tracked;
                applySkin(activity.findViewById(android.R.id.content), theme.getSkin_index());
            } else if (tracked instanceof Fragment) {
                Fragment fragment = (Fragment) tracked;
                applySkin(fragment.getView(), theme.getSkin_index());
            } else if (tracked instanceof Dialog) {
                Dialog dialog = (Dialog) tracked;
                Window window = dialog.getWindow();
                if (window != null) {
                    applySkin(window.getDecorView(), theme.getSkin_index());
                }
            } else if (tracked instanceof PopupWindow) {
                PopupWindow popupWindow = (PopupWindow) tracked;
                applySkin(popupWindow.getContentView(), theme.getSkin_index());
            } else if (tracked instanceof Window) {
                Window window = (Window) tracked;
                applySkin(window.getDecorView(), theme.getSkin_index());
            } else if (tracked instanceof View) {
                applySkin((View) tracked, theme.getSkin_index());
            }
        }
        // Listeners run only after every tracked target has been restyled. Cleared references are
        // dropped, again counting down so removal is safe.
        for (int i = skinChangeListeners.size() - 1; i >= 0; i--) {
            WeakReference<OnSkinChangeListener> wr = skinChangeListeners.get(i);
            OnSkinChangeListener listener = wr.get();
            if (listener == null) {
                skinChangeListeners.remove(i);
            } else {
                listener.onSkinChange(this, previousTheme.getSkin_index(), currentTheme.getSkin_index());
            }
        }
    }

    public void applySkin(View rootView, int theme) {
        // A null root is ignored, which covers fragments without views and popups without content.
        if (PatchProxy.proxyVoid2Para(rootView, new Integer(theme), this, SkinManager.class, 41807) || rootView == null) {
            return;
        }
        SkinItem skinItem = themeItems.get(theme);
        // Example: index 2 with no SkinItem uses the root view context's own theme. An index
        // registered by putThemeItem uses the cached Theme for that style.
        Resources.Theme t = skinItem == null ? rootView.getContext().getTheme() : skinItem.getTheme();
        applyThemeRecursive(rootView, theme, t);
    }

    public final void applyThemeRecursive(@NonNull View view, int theme, Resources.Theme t) {
        if (PatchProxy.proxyVoid3Para(view, new Integer(theme), t, this, SkinManager.class, 41808)) {
            return;
        }
        SkinCurrent skinCurrent = getSkinCurrent(view);
        // A matching tag skips the view and its whole subtree. This makes repeat tracking cheap,
        // but a child added under a skipped parent is styled only by the parent's listener.
        if (skinCurrent != null && skinCurrent.skinIndex == theme && Objects.equals(skinCurrent.skinName, skinName)) {
            return;
        }
        // The tag is written before the view's attributes and children are handled. A listener
        // fired in the meantime therefore sees this view as already styled.
        view.setTag(R.id.xhs_theme_skin_current, new SkinCurrent(skinName, theme));
        if (view instanceof ISkinUpdate) {
            ((ISkinUpdate) view).onThemeUpdate();
        }
        applyTheme(view, theme, t);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // setOnHierarchyChangeListener replaces any other hierarchy listener on the container.
            // The layout listener is added alongside any others already there.
            if (usesHierarchyListener(vg)) {
                vg.setOnHierarchyChangeListener(hierarchyChangeListener);
            } else {
                vg.addOnLayoutChangeListener(layoutChangeListener);
            }
            // Every child gets the same index and the Theme already resolved for the root.
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                applyThemeRecursive(child, theme, t);
            }
        }
    }

    public final void applyTheme(@NonNull View view, int theme, Resources.Theme t) {
        if (PatchProxy.proxyVoid3Para(view, new Integer(theme), t, this, SkinManager.class, 41799)) {
            return;
        }
        // Views implementing SkinHandlerView receive the collected map and apply it themselves.
        // All other views go through the registered handlers.
        SimpleArrayMap<String, SkinAttr> collectedAttrs = collectAttrs(view);

        try {
            if (view instanceof SkinHandlerView) {
                ((SkinHandlerView) view).applySkin(this, theme, t, collectedAttrs);
            } else {
                applyAttrs(view, t, collectedAttrs);
            }
            //ItemDecoration皮肤重设
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                int count = recyclerView.getItemDecorationCount();
                for (int i = 0; i < count; i++) {
                    RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(i);
                    if (itemDecoration instanceof SkinHandlerDecoration) {
                        ((SkinHandlerDecoration) itemDecoration).applySkin(recyclerView, this, theme, t);
                    }
                }
            }
        } catch (Throwable e) {
            // Errors are caught per view, so one failing view does not stop its siblings or
            // children. Every error is logged, but it is reported only when the view's context is
            // an Activity that passes shouldApplySkin.
            XYThemeLog.error("XYSkinManager", e, "applyTheme error");
            SkinConfig.ReportHandler reportHandler = SkinConfig.getReportHandler();
            Context context = view.getContext();
            if (reportHandler != null && context instanceof Activity && shouldApplySkin((Activity) context)) {
                reportHandler.reportError(new Throwable("applyTheme error, view = " + view, e));
            }
        }
    }

    /**
     * Children of these containers are styled as they are attached, instead of being checked on
     * each layout pass.
     */
    public final boolean usesHierarchyListener(ViewGroup vg) {
        PatchProxyResult result = PatchProxy.proxy1Para(vg, this, SkinManager.class, 41810);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return vg instanceof RecyclerView
                || vg instanceof ViewPager
                || vg instanceof AdapterView
                || vg.getClass().isAnnotationPresent(XYSkinListenWithHierarchyChange.class);
    }

    /**
     * Entries are merged in this order: the view's own defaults, then the defaults from the
     * provider tag, then the tag string. A later source overwrites an earlier one under the same
     * name. Example: "textColor:colorA-color|background:bgB-drawable" yields textColor to
     * SkinAttr(id of attr colorA, "color") and background to SkinAttr(id of attr bgB, "drawable").
     */
    public final SimpleArrayMap<String, SkinAttr> collectAttrs(View view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, this, SkinManager.class, 41805);
        if (result.isSupported) {
            return (SimpleArrayMap) result.result;
        }
        String attrString = (String) view.getTag(R.id.xhs_theme_skin_value);
        // split takes a regex, so the pipe is escaped to split on a literal "|". A missing or
        // empty tag gives no entries.
        String[] fragments = attrString != null && !attrString.isEmpty() ? attrString.split("\\|") : emptyAttrs;
        SimpleArrayMap<String, SkinAttr> collectedAttrs = null;
        if (view instanceof SkinDefaultAttrProvider) {
            SkinDefaultAttrProvider attrProvider = (SkinDefaultAttrProvider) view;
            collectedAttrs = new SimpleArrayMap<>(attrProvider.getDefaultAttrs());
        }
        // When present, this tag must hold a SkinDefaultAttrProvider, because the cast has no
        // instanceof check.
        SkinDefaultAttrProvider attrProvider = (SkinDefaultAttrProvider) view.getTag(R.id.xhs_theme_skin_default_attr_provider);
        if (attrProvider != null) {
            if (collectedAttrs != null) {
                collectedAttrs.putAll(attrProvider.getDefaultAttrs());
            } else {
                collectedAttrs = new SimpleArrayMap<>(attrProvider.getDefaultAttrs());
            }
        } else if (collectedAttrs == null) {
            // Sized to the number of tag entries, since no default map exists to start from.
            collectedAttrs = new SimpleArrayMap<>(fragments.length);
        }

        // Each fragment has the form "attrName:entryName-typeName"
        for (String fragment : fragments) {
            String[] lineInfo = fragment.split(":");
            // Exactly two parts are required. For example, "a:b:c" or an entry with no colon is
            // skipped without a warning.
            if (lineInfo.length != 2) continue;
            String attrName = lineInfo[0].trim();
            if (XYLangHelper.isEmpty(attrName)) continue;

            String attrValue = lineInfo[1].trim();
            // Only the first two pieces are used. "name-color-x" gives entry "name" and type
            // "color", and "my-attr-color" gives entry "my" and type "attr".
            String[] valueInfo = attrValue.split("-");
            if (valueInfo.length < 2) {
                XYThemeLog.warn("XYSkinManager", "Failed to get attr id from name: " + lineInfo[1]);
                continue;
            }
            String entryName = valueInfo[0];
            String typeName = valueInfo[1];
            int id = getAttrId(entryName);
            // getIdentifier returns 0 when packageName has no attr of that name, so the entry is
            // logged and dropped.
            if (id == 0) {
                XYThemeLog.warn("XYSkinManager", "Failed to get attr id from name: " + lineInfo[1]);
                continue;
            }
            // A later entry with the same attribute name overwrites an earlier one.
            collectedAttrs.put(attrName, new SkinAttr(id, typeName));
        }
        return collectedAttrs;
    }

    public final void applyAttrs(@NonNull View view, Resources.Theme t, @Nullable SimpleArrayMap<String, SkinAttr> attrs) {
        if (PatchProxy.proxyVoid3Para(view, t, attrs, this, SkinManager.class, 41802)) {
            return;
        }
        // A null map does nothing, and entries are applied in the map's index order.
        if (attrs != null) {
            for (int i = 0; i < attrs.size(); i++) {
                String key = attrs.keyAt(i);
                SkinAttr attr = attrs.valueAt(i);
                applyAttr(view, t, key, attr);
            }
        }
    }

    public final void applyAttr(View view, Resources.Theme t, String attrName, SkinAttr attr) {
        if (PatchProxy.proxyVoid4Para(view, t, attrName, attr, this, SkinManager.class, 41804)) {
            return;
        }
        if (attr == null) return;
        // An unknown attribute name is logged and skipped, so one bad entry doesn't block the
        // rest.
        SkinHandler handler = handlers.get(attrName);
        if (handler == null) {
            XYThemeLog.warn("XYSkinManager", "Do not find handler for skin attr name: " + attrName);
            return;
        }
        handler.apply(this, view, t, attrName, attr);
        // The view is invalidated after each handler call, so it redraws with the new value.
        view.invalidate();
    }

    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinManager.class, 41848);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return context;
    }

    public Resources getResources() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinManager.class, 41842);
        if (result.isSupported) {
            return (Resources) result.result;
        }
        return resources;
    }

    public SkinThemeIndex getSkinTheme() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinManager.class, 41846);
        if (result.isSupported) {
            return (SkinThemeIndex) result.result;
        }
        return currentTheme;
    }

    public String getSkinName() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinManager.class, 41841);
        if (result.isSupported) {
            return (String) result.result;
        }
        return skinName;
    }

    public int getAttrId(String name) {
        PatchProxyResult result = PatchProxy.proxy1Para(name, this, SkinManager.class, 41806);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Looks the name up as an attr in this manager's Resources and package, and returns 0 when
        // it is absent.
        return resources.getIdentifier(name, "attr", packageName);
    }

    public String getPackageName() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinManager.class, 41843);
        if (result.isSupported) {
            return (String) result.result;
        }
        return packageName;
    }

    @MainThread
    public void putThemeItem(SkinThemeIndex themeIndex, int themeResId) {
        if (PatchProxy.proxyVoid2Para(themeIndex, new Integer(themeResId), this, SkinManager.class, 41795)) {
            return;
        }
        // Indices of zero or below are rejected, so only positive keys ever reach themeItems.
        if (themeIndex.getSkin_index() <= 0) {
            throw new IllegalArgumentException("index must greater than 0");
        }
        SkinItem themeItem = themeItems.get(themeIndex.getSkin_index());
        // Registering the same style again for an index does nothing. A different style replaces
        // the item; SparseArray.append falls back to put when the key is not beyond the last key.
        if (themeItem != null && themeItem.getThemeResId() == themeResId) {
            return;
        }
        themeItem = new SkinItem(themeResId);
        themeItems.append(themeIndex.getSkin_index(), themeItem);
    }

    public String resolveName(String name) {
        PatchProxyResult result = PatchProxy.proxy1Para(name, this, SkinManager.class, 41844);
        if (result.isSupported) {
            return (String) result.result;
        }
        String override = nameOverrides.get(name);
        // Returns the override for the name when one exists, otherwise this manager's package
        // name.
        return override == null ? getPackageName() : override;
    }

    public static Resources resourcesOf(SkinManager skinManager) {
        return skinManager.resources;
    }

    /**
     * Returns the shared cache as a raw HashMap, which is why SkinItem.getTheme casts its lookups.
     */
    public static HashMap getThemeCache() {
        return themeCache;
    }

    public boolean isGreyScaleEnabled() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinManager.class, 41774);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return this.greyScaleEnabled;
    }

    public void reapplyTheme(@NonNull View rootView, int theme) {
        if (PatchProxy.proxyVoid2Para(rootView, new Integer(theme), this, SkinManager.class, 41798)) {
            return;
        }
        // When no theme items are registered, the Light and Night styles are installed on first
        // use.
        if (themeItems.size() == 0) {
            putThemeItem(SkinThemeIndex.SKIN_THEME_LIGHT, R.style.XhsTheme_Light);
            putThemeItem(SkinThemeIndex.SKIN_THEME_NIGHT, R.style.XhsTheme_Night);
        }
        SkinItem skinItem = themeItems.get(theme);
        if (skinItem != null) {
            // Only the root view's own attributes are applied. Its children are untouched, and the
            // SkinCurrent tag is neither checked nor updated. An index with no item does nothing.
            applyTheme(rootView, theme, skinItem.getTheme());
        }
    }
}
