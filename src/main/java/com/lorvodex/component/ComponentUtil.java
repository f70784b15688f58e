package com.lorvodex.component;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Locale;

/**
 * 框架工具类
 */

public class ComponentUtil {

    /**
     * 获取拦截器类的完整类名
     *
     * @param app 页面名称（e.g., host）
     */
    public static String getInterceptorClassName(String app) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(app, null, ComponentUtil.class, 16884);
        if(proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        // For example, "host" gives "com.lorvodex.router.interceptor.HostInterceptorGenerated". A
        // null app yields "...interceptor.nullInterceptorGenerated".
        return "com.lorvodex.router.interceptor." + capitalize(app) + "InterceptorGenerated";
    }

    /**
     * 获取RouterLoader类的完整类名
     *
     * @param app 页面名称（e.g., host）
     */
    public static String getRouterClassName(String app) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(app, null, ComponentUtil.class, 16882);
        if(proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        // For example, "host" gives "com.lorvodex.router.loader.HostRouterGenerated".
        return "com.lorvodex.router.loader." + capitalize(app) + "RouterGenerated";
    }

    /**
     * 字符串首字符大写
     */
    public static String capitalize(String text) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(text, null, ComponentUtil.class, 16891);
        if(proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        // Null and empty input are returned unchanged, so substring is never called on them.
        if (isEmpty(text)) {
            return text;
        }
        // toUpperCase uses Locale.ROOT, so the generated class name does not depend on the
        // device locale.
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    public static boolean isEmpty(String data) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(data, null, ComponentUtil.class, 16889);
        if(proxyResult.isSupported){
            return (boolean) proxyResult.result;
        }
        // Whitespace-only strings count as non-empty.
        return data == null || data.length() == 0;
    }

}
