/*
 * Checks that each mapped page reports exactly one PE event while it is hiding, and that the event
 * has the expected instance name and a duration equal to the measured visible time. Each outcome
 * is passed to the callback. For each page the calls are expected in this order: afterPageShow
 * stamps the start time, beforePageHide marks hiding, clears the last event and the count, and
 * stamps the end time. Then come any updateLastPeInfo calls, and finally afterPageHide runs the
 * checks. currentPageViewEvent, pageViewEventCount and isPageViewHiding are single static values
 * shared by all pages, while timeInfoMap holds one entry for each page key.
 */
package com.lorvodex.smarttracking.verify;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PageView PV和PE埋点验证工具
 * 1. 验证内容
 * 1.1 需要PV和PE埋点的页面，是否有计入
 * 1.2 每个页面是否只计入一次
 * 1.3 计入的PV和PE事件名称是否符合期望的事件，以及事件的参数停留时长是否和实际情况相符
 * 2. 验证结果
 * 2.1 各自验证的结果，通过回调的方式，由业务侧来决定如何显示
 * 3. 需要配置可接入验证工具页面信息的配置，配置内容见{@link PageViewMapping}
 * 4. 验证工具对外暴露的方法，这些方法必须要按约定，在特定的时候调用
 * 4.1 {@link #init(Application, boolean, boolean, IPageViewCallback)} Application启动时调用
 * 初始化，注册Activity生命周期监听，统一拦截Activity和Fragment的生命周期，实行手动埋点的校验
 * 4.2 {@link #beforePageHide(Object)}、{@link #afterPageHide(Object)}、{@link #afterPageShow(Object)}、
 *   {@link #getPageViewDuration(Object)} Activity和Fragment消失显示时调用，页面生命周期
 * 4.3 {@link #updateLastPeInfo(String, long)} PE埋点发生时调用的方法，更新校验的信息。
 */
@Keep
public class PageViewTrackerVerify {
    /**
     * 验证开关
     */
    private static boolean verifyEnable = false;

    /**
     * 验证结果回调
     */
    private static IPageViewCallback pageViewCallback;

    /**
     * 初始化标记，避免重复初始化
     */
    private static final AtomicBoolean INIT_FLAG = new AtomicBoolean(false);

    /**
     * 当前页面发送的PE事件数量
     */
    private static int pageViewEventCount = 0;

    /**
     * 是否在页面隐藏的生命周期中调用PE
     */
    private static boolean isPageViewHiding = false;

    /**
     * 当前页面的PE信息
     */
    private static PageViewEvent currentPageViewEvent;

    /**
     * 界面停留时间信息
     */
    private static Map<String, PageViewTimeInfo> timeInfoMap = new HashMap<>();

    //-----------------------------初始化 Start-----------------------------

    public static void init(final Application application, boolean verifyEnable, boolean isHomeChannelEnabled, IPageViewCallback callback) {
        if (PatchProxy.proxyVoid4Para(application, new Boolean(verifyEnable), new Boolean(isHomeChannelEnabled), callback, null, PageViewTrackerVerify.class, 6872)) {
            return;
        }
        // Only the first init call takes effect, even when it passes verifyEnable as false, so
        // later calls cannot switch verification on.
        if(!INIT_FLAG.compareAndSet(false, true)){
            // 避免重复注册
            return;
        }
        // The flag is stored before the check, so a disabled first call leaves isVerifyEnable
        // false for good; the callback, mapping and lifecycle registration are set up only when
        // verification is enabled.
        PageViewTrackerVerify.verifyEnable = verifyEnable;
        if (!isVerifyEnable()) {
            return;
        }
        pageViewCallback = callback;
        // Without this mapping, getPageInfo returns null and every page is skipped.
        PageViewMapping.init(isHomeChannelEnabled);
        FragmentLifecycleVerify.init(callback);
        application.registerActivityLifecycleCallbacks(new PageViewActivityLifecycleCallbacks());
    }

    public static boolean isVerifyEnable() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, PageViewTrackerVerify.class, 6875);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return verifyEnable;
    }

    //-----------------------------初始化 End-----------------------------

    /**
     * Activity或Fragment页面不可见时调用
     * 此方法中，会统一计算校验以下内容：
     * 1.1 需要PV和PE埋点的页面，是否有计入
     * 1.2 每个页面是否只计入一次
     * 1.3 计入的PV和PE事件名称是否符合期望的事件，以及事件的参数停留时长是否和实际情况相符
     */
    public static synchronized void afterPageHide(Object page) {
        if (PatchProxy.proxyVoid1Para(page, null, PageViewTrackerVerify.class, 6885)) {
            return;
        }
        if (!isVerifyEnable()) {
            return;
        }
        if (!(page instanceof IPageView)) {
            // 未实现IPageView接口的，不需要做任何验证
            return;
        }
        String pageName = getPageViewName(page);
        PageViewEntry pageViewEntry = PageViewMapping.getPageInfo(pageName);
        // Unmapped pages are skipped entirely, including the Fragment set update. For mapped pages
        // the time entry is removed before the checks, so getPageViewDuration returns 0 for this
        // page afterwards.
        if (pageViewEntry != null) {
            // 设置页面消失状态为false
            isPageViewHiding = false;
            // 获取页面显示的时间长度
            PageViewTimeInfo timeInfo = timeInfoMap.remove(pageName);

            // 校验PE埋点是否计入
            if (currentPageViewEvent == null) {
                verifyFail("PE埋点错误：漏埋【\n页面名称:%s\n配置信息:%s\n埋点信息:%s\n】", pageName, pageViewEntry, null);
            } else {
                // 校验PV和PE事件是否是同一个
                boolean isPageViewMatch = isPageViewMatch(pageViewEntry);
                // Each hide reports exactly one outcome, tested in this order: wrong instance
                // name, then more than one event, then a duration mismatch; the missing-event case
                // is handled above.
                if (!isPageViewMatch) {
                    verifyFail("PE埋点错误：错埋【\n页面名称:%s\n配置信息:%s\n埋点信息:%s\n】", pageName, pageViewEntry, currentPageViewEvent);
                } else if (pageViewEventCount > 1) {
                    verifyFail("PE埋点错误：多埋【\n页面名称:%s\n配置信息:%s\n埋点信息:%s\n】", pageName, pageViewEntry, currentPageViewEvent);
                } else {
                    // Durations must match to the exact millisecond: a page shown at 1000 and
                    // hidden at 4500 passes only when the reported duration is 3500.
                    boolean isPageViewDurationMatch = isPageViewDurationMatch(timeInfo);
                    if (isPageViewDurationMatch) {
                        verifySuccess("PE埋点验证通过：【\n页面名称:%s\n配置信息:%s\n埋点信息:%s\n】", pageName, pageViewEntry, currentPageViewEvent);
                    } else {
                        verifyFail("PE埋点错误：页面时长错误【\n页面名称:%s\n配置信息:%s\n埋点信息:%s\n】", pageName, pageViewEntry, currentPageViewEvent);
                    }
                }
            }

            // 页面隐藏，更新Fragment统计的集合
            if (page instanceof Fragment) {
                FragmentLifecycleVerify.onFragmentHide(pageName);
            }
        }
    }

    /**
     * Activity或Fragment页面可见时调用
     */
    public static synchronized void afterPageShow(Object page) {
        if (PatchProxy.proxyVoid1Para(page, null, PageViewTrackerVerify.class, 6881)) {
            return;
        }
        if (!isVerifyEnable()) {
            return;
        }
        if (!(page instanceof IPageView)) {
            // 未实现IPageView接口的，不需要做任何验证
            return;
        }
        String pageName = getPageViewName(page);
        PageViewEntry pageViewEntry = PageViewMapping.getPageInfo(pageName);
        if (pageViewEntry != null) {
            // 记录页面显示的时间
            PageViewTimeInfo timeInfo = new PageViewTimeInfo();
            // elapsedRealtime keeps counting through deep sleep and is not affected by changes to
            // the wall clock.
            timeInfo.startTime = SystemClock.elapsedRealtime();
            // Showing the same page again replaces its entry with a fresh start time.
            timeInfoMap.put(pageName, timeInfo);

            // 页面显示，更新Fragment统计的集合
            if (page instanceof Fragment) {
                FragmentLifecycleVerify.onFragmentShow(pageName);
            }
        }
    }

    /**
     * Activity或Fragment页面不可见时调用
     */
    public static synchronized void beforePageHide(Object page) {
        if (PatchProxy.proxyVoid1Para(page, null, PageViewTrackerVerify.class, 6884)) {
            return;
        }
        if (!isVerifyEnable()) {
            return;
        }
        if (!(page instanceof IPageView)) {
            // 未实现IPageView接口的，不需要做任何验证
            return;
        }
        String pageName = getPageViewName(page);
        PageViewEntry pageViewEntry = PageViewMapping.getPageInfo(pageName);
        if (pageViewEntry != null) {
            // These resets happen before the app reports its PE event, so updateLastPeInfo counts
            // only the events sent during this hide.
            isPageViewHiding = true;
            // 重置历史计数
            pageViewEventCount = 0;
            currentPageViewEvent = null;

            // 记录页面消失的时间
            PageViewTimeInfo timeInfo = timeInfoMap.get(pageName);
            // An entry for this key must already be stored by afterPageShow, because the end time
            // is written into it.
            timeInfo.endTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 获取页面显示时间
     */
    public static synchronized long getPageViewDuration(Object page) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(page, null, PageViewTrackerVerify.class, 6887);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // Returns 0 when verification is off, when the page is not an IPageView, or when no time
        // entry exists; the mapping is not checked here.
        if (!isVerifyEnable()) {
            return 0;
        }
        if (!(page instanceof IPageView)) {
            // 未实现IPageView接口的，不需要做任何验证
            return 0;
        }
        String pageName = getPageViewName(page);
        PageViewTimeInfo pageViewTimeInfo = timeInfoMap.get(pageName);
        if (pageViewTimeInfo != null) {
            // Between beforePageHide and afterPageHide this gives the measured visible time;
            // before the end stamp the value is negative, and after afterPageHide the entry is
            // gone.
            return pageViewTimeInfo.getDuration();
        }
        return 0;
    }

    /**
     * 获取PV事件名称，{className}#{pageName}
     */
    private static String getPageViewName(Object page) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(page, null, PageViewTrackerVerify.class, 6889);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String pageName = ((IPageView) page).getPageName();
        // A null or empty page name falls back to the bare class name; otherwise a page named
        // "explore_feed" gives its full class name followed by "#explore_feed".
        if (TextUtils.isEmpty(pageName)) {
            return page.getClass().getName();
        }
        return page.getClass().getName() + "#" + pageName;
    }

    private static boolean isPageViewMatch(PageViewEntry pageViewEntry) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(pageViewEntry, null, PageViewTrackerVerify.class, 6890);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (pageViewEntry == null) {
            return false;
        }
        if (currentPageViewEvent == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so an entry and an event that both lack an
        // instance name count as a match.
        if (!TextUtils.equals(pageViewEntry.pageInstance, currentPageViewEvent.pageInstance)) {
            return false;
        }
        return true;
    }

    private static boolean isPageViewDurationMatch(PageViewTimeInfo pageViewTimeInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(pageViewTimeInfo, null, PageViewTrackerVerify.class, 6893);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (pageViewTimeInfo == null) {
            return false;
        }
        if (currentPageViewEvent == null) {
            return false;
        }
        if (pageViewTimeInfo.getDuration() != currentPageViewEvent.duration) {
            return false;
        }
        return true;
    }

    /**
     * 缓存最新PE信息
     */
    public static synchronized void updateLastPeInfo(String pageInstance, long duration) {
        if (PatchProxy.proxyVoid2Para(pageInstance, new Long(duration), null, PageViewTrackerVerify.class, 6877)) {
            return;
        }
        if (!isVerifyEnable()) {
            return;
        }
        // Instances that are not in the mapping are ignored. Each mapped instance raises the count
        // and replaces the stored event, so afterPageHide sees the total and the last event.
        if (PageViewMapping.hasPageInstance(pageInstance)) {
            pageViewEventCount++;
            currentPageViewEvent = new PageViewEvent(pageInstance, duration);

            // 校验是否是页面隐藏时调用
            if (!isPageViewHiding) {
                // A mapped event sent while the page is not hiding fails at once, but it is still
                // counted.
                verifyFail("PE埋点错误：onPageHide()外埋点【\npageInstance:%s\n埋点信息:%s\n】", pageInstance, currentPageViewEvent);
            }
        }
    }

    private static void verifyFail(String format, Object...args) {
        if (PatchProxy.proxyVoid2Para(format, args, null, PageViewTrackerVerify.class, 6895)) {
            return;
        }
        // When no callback is stored, failures are dropped without any report.
        if (pageViewCallback != null) {
            // String.format writes null arguments as "null", which the missing-event message
            // relies on.
            PageViewVerifyException exception = new PageViewVerifyException(String.format(format, args));
            pageViewCallback.onVerifyFail(exception);
        }
    }

    private static void verifySuccess(String format, Object...args) {
        if (PatchProxy.proxyVoid2Para(format, args, null, PageViewTrackerVerify.class, 6897)) {
            return;
        }
        if (pageViewCallback != null) {
            pageViewCallback.onVerifySuccess(String.format(format, args));
        }
    }

}
