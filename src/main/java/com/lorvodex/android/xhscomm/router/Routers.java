/*
 * Resolves a URI to a screen or handler and starts it, using two static registries keyed by the
 * group that UriCompact.extractGroup takes from a URI or format. Page mappings are built lazily
 * from the PagesProvider. Legacy Mapping lists are filled by map() calls made from a
 * RouterMapping_<group> class that is loaded by reflection. Each open call runs the global or
 * per-call RouterCallback hooks, tries openPage first and falls back to doOpen only when openPage
 * returns false. Page mappings are built on the first lookup, so setPagesProvider and
 * setPageInstanceProvider should be called before any open or buildPage call.
 */
package com.lorvodex.android.xhscomm.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvodex.android.xhscomm.router.page.Page;
import com.lorvodex.android.xhscomm.router.page.PageInstanceCreator;
import com.lorvodex.android.xhscomm.router.page.PageInterceptor;
import com.lorvodex.android.xhscomm.router.page.PageMapping;
import com.lorvodex.android.xhscomm.router.page.PagesProvider;
import com.lorvodex.android.xhscomm.router.page.Target;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Deprecated
public class Routers {

    private static final String tag = "Routers";

    /**
     * Only gates the init timing log in initIfNeed; the XHSLog calls ignore it.
     */
    public static boolean DEBUG = false;

    /**
     * Bundle key holding fragment.hashCode() when doOpen is called with a fragment, so the
     * receiver can tell which fragment asked.
     */
    public static String KEY_FRAGMENT_ID = "key_frag_id";

    /**
     * Bundle key for the builder's options, set only when a mapping is invoked through its
     * MethodInvoker instead of being started as an activity.
     */
    public static String KEY_OPTIONS = "options";

    /**
     * Key for the full request URI string, added by both doOpen and openPage.
     */
    public static String KEY_RAW_URL = "key_raw_url";

    /**
     * Group to legacy mappings; map() appends to these lists and keeps duplicates, and initIfNeed
     * treats a non-empty list as already loaded.
     */
    private static Map<String, List<Mapping>> mappings = new HashMap<String, List<Mapping>>();

    private static RouterCallback sDefaultCallback = null;

    private static PagesProvider sPagesProvider = null;
    private static PageInstanceCreator sPageInstanceCreator = null;
    /**
     * Only used as a suffix in SpiInitErrorLog records: it is set to the current time on each
     * doOpen for the capa group and raised by 5 when a failed load is retried.
     */
    private static long session = 0;

    /**
     * A builder holding a ready Page makes openPage skip the URI lookup.
     */
    public static RouterBuilder build(Page page) {
        return new RouterBuilder(page);
    }
    /**
     * Builds the page for a URL without opening it, with no extras; returns null when no page
     * mapping in the URL's group matches.
     */
    @Nullable
    public static Page buildPage(@NonNull String url) {
        Uri uri = Uri.parse(url);
        PageMapping matchedMapping = findMatchedPage(uri);
        if (matchedMapping != null) {
            return matchedMapping.createPageInstance(uri, null, sPageInstanceCreator);
        }
        return null;
    }

    /**
     * Legacy path: finds a Mapping for the URI, then either calls its MethodInvoker or starts its
     * activity, and returns false when nothing matches.
     */
    private static boolean doOpen(Context context,Fragment fragment, RouterBuilder builder, int requestCode) {
        XHSLog.debugAppLog(tag, "doOpen: " + builder.getUri());
        String group = UriCompact.extractGroup(builder.getUri().toString());
        if (SpiInitErrorLog.SPI_TYPE_CAPA.equals(group)) session = System.currentTimeMillis();
        SpiInitErrorLog.recordInitErrorLog(group + "_doOpen", "true_" + session);
        // Loads this group's generated mappings before the lookup, plus the "wild" ones that are
        // appended below.
        initIfNeed(group);
        // Also load the mappings registered without a group
        initIfNeed("wild");

        // The null group is replaced only after initIfNeed has already been called with it.
        if (group == null) {
            group = "wild";
        }
        Path path = Path.create(builder.getUri());

        long now = System.currentTimeMillis();
        List<Mapping> mappingList = mappings.get(group);
        // Retries loading once, but only when SpiInitErrorLog reports that adding mappings for
        // this group failed.
        if (null == mappingList) {
            SpiInitErrorLog.recordInitErrorLog(group + "_get_list", "mappingList is null _" + session);
            if (SpiInitErrorLog.isAddMapFail(group)) {
                session += 5;
                initIfNeed(group);
                mappingList = mappings.get(group);
            }
            XHSLog.errorAppLog(tag, "no mapping found for group: " + group);
        }
        // Works on a copy so that appending the wild list does not grow the registered list on
        // each call.
        if (null == mappingList) {
            mappingList = new ArrayList<Mapping>();
        } else {
            // copy so the wild mappings are not added to the registered list
            mappingList = new ArrayList<Mapping>(mappingList);
        }
        // Wild mappings go after the group's own, so on equal standing a group mapping is found
        // first.
        if (mappings.get("wild") != null) {
            mappingList.addAll(mappings.get("wild"));
        }
        Mapping matchedMapping = null;
        // The first match is kept as a fallback, but a match whose format path length equals the
        // URI path length replaces it and ends the search. For example, if A (length 3) and then B
        // (length 2) both match a path of length 2, B wins; if only A matched, A would be used.
        for (Mapping mapping : mappingList) {
            if (mapping == null)  {
                continue;
            }
            if (mapping.match(path)) {
                if (null == matchedMapping) {
                    matchedMapping = mapping;
                }

                if (mapping.formatPathLength() == path.length()) {
                    matchedMapping = mapping;
                    break;
                }
            }
        }

        XHSLog.debugAppLog(tag, "match time cost => " + (System.currentTimeMillis() - now));
        now = System.currentTimeMillis();
        if (matchedMapping != null) {
            XHSLog.debugAppLog(tag, "matched mapping is " + matchedMapping.toString());

            // Parsed URI values go in first, and the builder extras are added last, so builder
            // extras with the same key override them.
            Bundle bundle = matchedMapping.parseExtras(builder.getUri());
            bundle.putString(KEY_RAW_URL, builder.getUri().toString());
            if (fragment != null) {
                bundle.putInt(KEY_FRAGMENT_ID, fragment.hashCode());
            }
            bundle.putAll(builder.getExtras());
            XHSLog.debugAppLog(tag, "parse time cost => " + (System.currentTimeMillis() - now));
            now = System.currentTimeMillis();
            // A mapping with no activity is a method target: the options travel inside the bundle,
            // and RouterTracker hooks wrap the call.
            if (null == matchedMapping.getActivity()) {
                bundle.putBundle(KEY_OPTIONS, builder.getOptionsBundle());
                if (getGlobalCallback(context) instanceof RouterTracker){
                    ((RouterTracker)getGlobalCallback(context)).beforeInvoke(builder.getUri());
                }
                matchedMapping.getMethod().invoke(context, bundle,requestCode);
                if (getGlobalCallback(context) instanceof RouterTracker){
                    ((RouterTracker)getGlobalCallback(context)).afterInvoke(builder.getUri());
                }
                return true;
            } else {
                Intent intent = new Intent(context, matchedMapping.getActivity());
                intent.putExtras(bundle);
                // -1 means no flags were set. Explicit flags replace the intent's flags. Without
                // them, a non-Activity context gets CLEAR_TOP|NEW_TASK, because Android requires
                // NEW_TASK to start an activity from outside an Activity.
                if (-1 != builder.getFlags()) {
                    intent.setFlags(builder.getFlags());
                } else if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // A requestCode of 0 or more needs an Activity context for a result; open() passes
                // -1 for a plain start.
                if (requestCode >= 0) {
                    if (fragment != null && context instanceof FragmentActivity) {
                        ((FragmentActivity)context).startActivityFromFragment(fragment,intent, requestCode, builder.getOptionsBundle());
                    } else if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, builder.getOptionsBundle());
                    } else {
                        throw new RuntimeException("can not startActivityForResult context " + context);
                    }
                } else {
                    ContextCompat.startActivity(context,intent, builder.getOptionsBundle());
                }

                // 如果指定了 动画 资源，就执行
                if (-1 != builder.getEnterAnim() && -1 != builder.getExitAnim() && context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(builder.getEnterAnim(), builder.getExitAnim());
                }
            }
            XHSLog.debugAppLog(tag, "start time cost => " + (System.currentTimeMillis() - now));
            return true;
        } else {
            // No match is logged here and the method falls through to return false, which makes
            // open() report notFound.
            SpiInitErrorLog.recordInitErrorLog(group, "matchedMapping is null_" + session);
            XHSLog.errorAppLog(tag, "matchedMapping not found for group: " + group);
        }

        // For the capa group, dumps every registered format in every group, writing NULL for empty
        // lists, to help diagnose a failed lookup.
        if (SpiInitErrorLog.SPI_TYPE_CAPA.equals(group)) {
            StringBuilder sb = new StringBuilder();
            sb.append(session).append("_");
            for (Map.Entry<String, List<Mapping>> mappingEntry : mappings.entrySet()) {
                sb.append(mappingEntry.getKey()).append(":");
                if (mappingEntry.getValue() == null || mappingEntry.getValue().size() == 0) {
                    sb.append("NULL");
                } else {
                    for (Mapping mapping : mappingEntry.getValue()) {
                        sb.append(mapping.getFormat()).append(",");
                    }
                }
                sb.append("\n");
            }
            SpiInitErrorLog.recordInitErrorLog(SpiInitErrorLog.SPI_TYPE_CAPA + "_all", sb.toString());
        }

        return false;
    }

    /**
     * Group to page mappings, built once from PagesProvider by findMatchedPage.
     */
    private static final Map<String, List<PageMapping>> pageMappings = new HashMap<>();
    private static boolean pageHasInit = false;

    private static PageMapping findMatchedPage(Uri uri) {
        long ts = SystemClock.elapsedRealtime();
        // Checked again inside the lock so that only one thread builds the table. Because
        // emptiness also triggers a build, a provider that returns no pages causes a rebuild
        // attempt on every lookup.
        if (pageMappings.isEmpty() || !pageHasInit) {
            synchronized (Routers.class) {
                if (pageMappings.isEmpty() || !pageHasInit) {
                    for (Map.Entry<String, Class<? extends Page>> entry : getAllPages().entrySet()) {
                        String group = UriCompact.extractGroup(entry.getKey());
                        List<PageMapping> list = pageMappings.get(group);
                        if (list == null) {
                            list = new LinkedList<>();
                            pageMappings.put(group, list);
                        }
                        // Mappings keep the provider's iteration order, and that order decides
                        // which match is found first.
                        list.add(new PageMapping(entry.getKey(), entry.getValue()));
                    }
                    pageHasInit = true;
                    XHSLog.debugAppLog(tag, "page mapping init costs: " + (SystemClock.elapsedRealtime() - ts));

                }
            }
        }
        // Same selection rule as doOpen, but with no wild fallback: a URI whose group has no pages
        // returns null.
        Path path = Path.create(uri);
        String group = UriCompact.extractGroup(uri.toString());
        List<PageMapping> pageMappingList = pageMappings.get(group);
        if (pageMappingList == null) {
            return null;
        }
        PageMapping matchedMapping = null;
        for (PageMapping mapping : pageMappingList) {
            if (mapping.match(path)) {
                if (matchedMapping == null) {
                    matchedMapping = mapping;
                }

                if (mapping.formatPathLength() == path.length()) {
                    matchedMapping = mapping;
                    break;
                }
            }
        }
        XHSLog.debugAppLog(tag, "find matched page costs: " + (SystemClock.elapsedRealtime() - ts));
        return matchedMapping;
    }

    /**
     * Never returns null: with no provider, or a null result from it, pages is an empty map.
     */
    private static Map<String,Class<? extends Page>> getAllPages() {
        Map<String, Class<? extends Page>> pages = sPagesProvider != null ? sPagesProvider.getAllPages() : null;
        if (pages == null) {
            pages = new HashMap<>();
        }
        return pages;
    }

    /**
     * Newer path: resolves a Page, gives its interceptor a chance to handle it, then starts the
     * page's Target activity with the page attached.
     */
    @TryCatchReviewed
    private static boolean openPage(Context context, Fragment fragment, RouterBuilder builder, int requestCode){
        // A page preset on the builder takes precedence over the URI lookup.
        Page page = builder.getPage();
        if (page == null) {
            PageMapping matchedMapping = findMatchedPage(builder.getUri());
            if (matchedMapping == null) {
                XHSLog.debugAppLog(tag, "no matched PageMapping found for uri: " + builder.getUri());
                return false;
            }
            XHSLog.debugAppLog(tag, "matched page is " + matchedMapping.toString());
            long ts = System.currentTimeMillis();
            page = matchedMapping.createPageInstance(builder.getUri(), builder.getExtras(), sPageInstanceCreator);
            XHSLog.debugAppLog(tag, "createPageInstance costs: " + (System.currentTimeMillis() - ts));
        }
        if (page == null) {
            XHSLog.errorAppLog(tag,"matchedMapping.createPageInstance returned null page instance");
            return false;
        }
        long ts = System.currentTimeMillis();
        // The interceptor is looked up by the page's exact runtime class.
        PageInterceptor interceptor = getPageInterceptor(page.getClass());
        XHSLog.debugAppLog(tag, "find interceptor: " + interceptor);
        if (interceptor != null) {
            // Returning false here is not an error: open() then falls back to the legacy doOpen
            // path.
            if (!interceptor.usingNewDeeplink()) {
                XHSLog.debugAppLog(tag,"usingNewDeeplink returned false, skip");
                return false;
            }
            // When the interceptor handles the page, the request counts as opened and no activity
            // is started here.
            if (interceptor.intercept(context, page, builder)) {
                XHSLog.debugAppLog(tag,"interceptor returned true, skip");
                return true;
            }
        }
        Target target = page.getTarget();
        if (target == null) {
            XHSLog.errorAppLog(tag, "no target found for page: " + page);
            return false;
        }
        Class<?> targetClazz = null;
        try {
            // The target is resolved by name, so a missing class only logs and returns false.
            targetClazz = Class.forName(target.getName());
        } catch (ClassNotFoundException e) {
            XHSLog.warnAppLog(tag,"target class not found: " + e.getMessage());
            return false;
        }
        if (!isActivity(targetClazz)) {
            XHSLog.errorAppLog(tag, "only support activity target, current is class: " + targetClazz);
            return false;
        }
        Intent intent = new Intent(context, targetClazz);
        // Page extras are added last, so they can overwrite the page object or the raw URL keys.
        intent.putExtra("k_com.lorvodex.xhs.xydeeplink.Page_obj", page);
        intent.putExtra(KEY_RAW_URL, page.getRawUri());
        intent.putExtras(page.getExtra());
        if (-1 != builder.getFlags()) {
            intent.setFlags(builder.getFlags());
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode >= 0) {
            if (fragment != null && context instanceof FragmentActivity) {
                ((FragmentActivity)context).startActivityFromFragment(fragment,intent, requestCode, builder.getOptionsBundle());
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, builder.getOptionsBundle());
            } else {
                XHSLog.errorAppLog(tag, "requestCode >= 0, but context is not activity: " + context);
                throw new RuntimeException("can not startActivityForResult context " + context);
            }
        } else {
            // NEW_TASK is added even when explicit flags were set, since a non-Activity context
            // cannot start an activity without it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A finishing or destroyed activity is only reported to the global callback; the start
            // is still attempted below.
            if (context instanceof Activity && isActivityDestoryed((Activity) context)) {
                RouterCallback globalCallback = getGlobalCallback(context);
                if (globalCallback != null) {
                    globalCallback.error(context, builder.getUri(), new RuntimeException("the activity is destroyed, the uri is " + page.getRawUri()));
                }
            }
            context.startActivity(intent, builder.getOptionsBundle());
        }
        // 如果指定了 动画 资源，就执行
        if (-1 != builder.getEnterAnim() && -1 != builder.getExitAnim() && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(builder.getEnterAnim(), builder.getExitAnim());
        }
        XHSLog.debugAppLog(tag, "start time cost => " + (System.currentTimeMillis() - ts));
        return true;
    }

    private static PageInterceptor<? extends Page> getPageInterceptor(Class<? extends Page> pageClass) {
        return pageInterceptors.get(pageClass);
    }

    /**
     * One interceptor per page class; registering again for the same class replaces the earlier
     * one.
     */
    private static HashMap<Class<? extends Page>, PageInterceptor<? extends Page>> pageInterceptors = new HashMap<>();

    /**
     * Does nothing if the group already has mappings. Otherwise it calls the static map() of
     * RouterMapping_<group> by reflection, which is expected to call Routers.map. For example,
     * group "foo" loads RouterMapping_foo. Any failure is logged and swallowed, so the list stays
     * empty and the next call tries again.
     */
    @TryCatchReviewed
    private static void initIfNeed(String group) {
        long now = System.currentTimeMillis();
        List<Mapping> mappingList = mappings.get(group);
        if (null != mappingList && mappingList.size() > 0) {
            return;
        }

        try {
            SpiInitErrorLog.recordInitErrorLog(group + "_before_invoke", "true_" + session);
            Class<?> clazz = Class.forName("com.lorvodex.android.xhscomm.router.RouterMapping_" + group);
            clazz.getMethod("map").invoke(null);
        } catch (Exception e) {
            SpiInitErrorLog.recordInitErrorLog(group + "_invoke", "invoke mapping error _" + session);
            XHSLog.errorAppLog(tag, "load mapping error " + group + " " + e.getMessage());
        }

        if (DEBUG) Log.d(tag, "init time cost => " + (System.currentTimeMillis() - now));
    }

    /**
     * Walks up the superclass chain until it reaches Activity or Object. A class extending
     * Activity at any depth yields true, and Object itself yields false.
     */
    private static boolean isActivity(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        String clazzName = Object.class.getName();
        String activityClazzName = Activity.class.getName();
        String currentClazzName = clazz.getName();
        while (!currentClazzName.equals(clazzName) && !currentClazzName.equals(activityClazzName))  {
            clazz = clazz.getSuperclass();
            currentClazzName = clazz.getName();
        }
        return currentClazzName.equals(activityClazzName);
    }

    /**
     * Precedence: the callback from setDefaultCallback, then one supplied by an Application that
     * implements RouterCallbackProvider (asked again on every call), then null.
     */
    private static RouterCallback getGlobalCallback(Context context) {
        if (sDefaultCallback != null) {
            return sDefaultCallback;
        }
        if (context.getApplicationContext() instanceof RouterCallbackProvider) {
            return ((RouterCallbackProvider)context.getApplicationContext()).provideRouterCallback();
        }
        return null;
    }

    /**
     * Appends a legacy mapping to the group taken from the format. Generated RouterMapping classes
     * call this from initIfNeed.
     */
    public static void map(String format, Class<? extends Activity> activity, MethodInvoker method, ExtraTypes types) {
        String group = UriCompact.extractGroup(format);
        List<Mapping> mappingList = mappings.get(group);
        if (null == mappingList) {
            mappingList = new ArrayList<Mapping>();
            mappings.put(group, mappingList);
        }
        SpiInitErrorLog.recordInitErrorLog(format + "_add_map", "true:" + group + "_" + session);
        mappingList.add(new Mapping(format, activity, method, types));

        if (SpiInitErrorLog.SPI_TYPE_CAPA.equals(group)) {
            SpiInitErrorLog.recordInitErrorLog(format + "_add_map_after", mappings.containsKey(SpiInitErrorLog.SPI_TYPE_CAPA) + "_" + session);
        }
    }

    public static void setDefaultCallback(RouterCallback callback) {
        sDefaultCallback = callback;
    }

    public static void setPagesProvider(PagesProvider pagesProvider) {
        sPagesProvider = pagesProvider;
    }

    public static void setPageInstanceProvider(PageInstanceCreator pageInstanceCreator) {
        sPageInstanceCreator = pageInstanceCreator;
    }

    /**
     * Plain open: no fragment, and -1 as the request code, so no result is requested.
     */
    public static boolean open(Context context, RouterBuilder builder, RouterCallback callback) {
        return open(context, null, builder, -1, callback);
    }

    /**
     * A per-call callback replaces the global one for every decision. The global beforeOpen is
     * still called, but its result is ignored. If the deciding callback's beforeOpen returns true,
     * nothing opens and the result is false.
     */
    @TryCatchReviewed
    private static boolean open(Context context,Fragment fragment, RouterBuilder builder, int requestCode, RouterCallback callback) {
        RouterCallback globalCallback = callback;
        if (null == callback) {
            globalCallback = getGlobalCallback(context);
        }
        if (null != callback) {
            RouterCallback defaultCallback = getGlobalCallback(context);
            if (null != defaultCallback) {
                defaultCallback.beforeOpen(context, builder);
            }
        }

       if ((null == globalCallback || !globalCallback.beforeOpen(context, builder))) {
           boolean opened = false;
           try {
               // openPage goes first, and doOpen runs only when it returns false.
               opened = openPage(context, fragment, builder, requestCode);
               if (!opened) {
                   opened = doOpen(context,fragment, builder, requestCode);
               }
           } catch (Throwable e) {
               // opened is still false whenever this runs, because both paths assign it only after
               // returning, so an exception always yields false after error().
               e.printStackTrace();
               if (null != globalCallback) {
                   globalCallback.error(context, builder.getUri(), e);
               }
               return opened;
           }
           // notFound and afterOpen are mutually exclusive, and neither runs after an exception.
           if (!opened && null != globalCallback) {
                globalCallback.notFound(context, builder.getUri());
            } else if (null != globalCallback) {
                globalCallback.afterOpen(context, builder.getUri());
            }
            return opened;
        }
        return false;
    }

    public static RouterBuilder build(String uri) {
        return build(uri, null);
    }

    public static RouterBuilder build(Uri uri) {
        return build(uri, null);
    }

    public static RouterBuilder build(String uri, Bundle extras) {
        return new RouterBuilder(uri, extras);
    }

    /**
     * Same as the one-argument buildPage, but passes extras on to createPageInstance.
     */
    @Nullable
    public static Page buildPage(@NonNull String url, Bundle extras) {
        Uri uri = Uri.parse(url);
        PageMapping matchedMapping = findMatchedPage(uri);
        if (matchedMapping != null) {
            return matchedMapping.createPageInstance(uri, extras, sPageInstanceCreator);
        }
        return null;
    }

    public static RouterBuilder build(Uri uri, Bundle extras) {
        return new RouterBuilder(uri, extras);
    }

    /**
     * A requestCode of 0 or more requires an Activity context, or the start throws and is reported
     * through error().
     */
    public static boolean openForResult(Context context, RouterBuilder builder, int requestCode, RouterCallback callback) {
        return open(context, null, builder, requestCode, callback);
    }

    /**
     * With a FragmentActivity context, the result is routed to the fragment through
     * startActivityFromFragment.
     */
    public static boolean openForResultInFragment(Context context,Fragment fragment, RouterBuilder builder, int requestCode, RouterCallback callback) {
        return open(context, fragment, builder, requestCode, callback);
    }

    public static void registerPageInterceptor(Class<? extends Page> pageClass, PageInterceptor<? extends Page> interceptor) {
        pageInterceptors.put(pageClass, interceptor);
    }

    public static void unregisterPageInterceptor(Class<? extends Page> pageClass) {
        pageInterceptors.remove(pageClass);
    }

    private static Boolean isActivityDestoryed(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
