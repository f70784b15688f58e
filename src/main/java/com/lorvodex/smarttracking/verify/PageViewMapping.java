/*
 * Keeps two static lookups that init fills: page keys mapped to their expected PageViewEntry, and
 * the set of all expected instance names. Keys take the "<class name>#<page name>" form that the
 * verifier builds for each page. A page is verified only when its key is present, because
 * getPageInfo returns null otherwise. Calling init again puts the same keys once more, and calling
 * it with the flag false adds nothing.
 */
package com.lorvodex.smarttracking.verify;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * PageView映射关系
 * 配置格式如下:
 * 页面名称：PageViewEntry，新加页面时，只需要在{@link #buildMapping(boolean)}方法里添加页面名称即可。
 * PageViewEntry配置了页面需要校验的信息，包括：
 * 1. 页面PV事件实例名称
 * 并不是所有页面都需要配置，配置的都是需要验证的规则。
 */
@Keep
public class PageViewMapping {

    private static Map<String, PageViewEntry> pageViewMapping = new HashMap<>();

    /**
     * hasPageInstance reads this set to decide whether a reported PE event is counted at all.
     */
    private static Set<String> pageInstanceSet = new HashSet<>();

    // ------------------------------Public Method---------------------------

    public static synchronized PageViewEntry getPageInfo(String pageName) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(pageName, null, PageViewMapping.class, 6801);
        if (proxyResult.isSupported) {
            return (PageViewEntry) proxyResult.result;
        }
        return pageViewMapping.get(pageName);
    }

    public static synchronized boolean hasPageInstance(String pageInstance) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(pageInstance, null, PageViewMapping.class, 6803);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return pageInstanceSet.contains(pageInstance);
    }

    public static void init(boolean isHomeChannelEnabled) {
        if (PatchProxy.proxyVoid1Para(new Boolean(isHomeChannelEnabled), null, PageViewMapping.class, 6793)) {
            return;
        }
        buildMapping(isHomeChannelEnabled);
    }

    // ------------------------------Private Method---------------------------

    private static synchronized void buildMapping(boolean isHomeChannelEnabled) {
        if (PatchProxy.proxyVoid1Para(new Boolean(isHomeChannelEnabled), null, PageViewMapping.class, 6796)) {
            return;
        }
        // The four feed pages are registered only when the home channel is enabled; otherwise
        // nothing is added to either lookup.
        if (isHomeChannelEnabled) {
            buildMapping("com.lorvodex.matrix.homechannel.fragment.HomeChannelPageFragment#explore_feed", "explore_feed");
            buildMapping("com.lorvodex.matrix.homechannel.fragment.HomeChannelPageFragment#follow_feed", "follow_feed");
            buildMapping("com.lorvodex.matrix.homechannel.fragment.HomeChannelPageFragment#nearby_feed", "nearby_feed");
            buildMapping("com.lorvodex.matrix.homechannel.fragment.HomeChannelPageFragment#live_square_page", "live_square_page");
        }
    }

    /**
     * This method is not synchronized itself, but it runs inside the synchronized
     * buildMapping(boolean), which holds the class lock while it writes.
     */
    private static void buildMapping(String pageName, String pageInstance) {
        if (PatchProxy.proxyVoid2Para(pageName, pageInstance, null, PageViewMapping.class, 6798)) {
            return;
        }
        // A repeated page name replaces its existing entry, while the instance set ignores the
        // duplicate.
        pageViewMapping.put(pageName, new PageViewEntry(pageInstance));
        pageInstanceSet.add(pageInstance);
    }
}
