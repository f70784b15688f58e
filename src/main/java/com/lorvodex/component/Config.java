/*
 * Holds the settings for the component framework, built once through Builder. Builder starts with
 * defaults in public fields that callers assign directly; build() copies the builder's settings
 * into a new Config through the Builder's static getters, then clears the builder's application
 * and routerName. Most settings land in final fields, while attrAutoWireMode and logProxy stay
 * assignable on a built Config. Some getters go through PatchProxy and return its result when
 * supported; the rest read the field directly.
 */
package com.lorvodex.component;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lorvodex.component.common.LogProxy;
import com.lorvodex.component.support.AttrAutoWireMode;
import com.lorvodex.component.support.ObjectToJsonConverter;
import com.lorvodex.component.support.Utils;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 配置类
 */
public class Config {
    //app context
    @NonNull
    public final Application application;

    /**
     * Taken from Builder.routerName, which defaults to "router".
     */
    @NonNull
    public final String routerName;

    public final boolean enableRouter;

    //是否为debug模式
    public final boolean enableDebug;

    //是否为异步模式
    public final boolean enableAsync;

    //依赖关系跟踪
    public final boolean enableTrace;

    //是否开启懒加载
    public final boolean enableLazyLoad;

    /**
     * Copied from Builder.timeout, which is 500 unless changed.
     */
    public final long timeout;

    public final ObjectToJsonConverter converter;

    /**
     * Copied from Builder.minDelay, which is 0 unless changed.
     */
    public final long minDelay;

    public final boolean enableCache;

    /**
     * Not final, unlike most settings, so it can be replaced on a built Config; the builder
     * default is AttrAutoWireMode.Default.
     */
    public AttrAutoWireMode attrAutoWireMode;

    /**
     * Also not final; it is null unless the builder's logProxy was set, so getLogProxy callers may
     * get null.
     */
    public LogProxy logProxy;

    //严格检查模式
    public final boolean enableStrictMode;

    public final boolean enableMetrics;

    /**
     * Reads every setting through Builder's static getters; it runs only from build(), before
     * build clears the builder's application and routerName.
     */
    private Config(@NonNull Builder builder) {
        this.application = Builder.getApplication(builder);
        this.enableRouter = Builder.isEnableRouter(builder);
        this.enableDebug = Builder.isEnableDebug(builder);
        this.enableAsync = Builder.isEnableAsync(builder);
        this.enableTrace = Builder.isEnableTrace(builder);
        this.enableLazyLoad = Builder.isEnableLazyLoad(builder);
        this.routerName = Builder.getRouterName(builder);
        this.enableCache = Builder.isEnableCache(builder);
        this.timeout = Builder.getTimeout(builder);
        this.converter = Builder.getConverter(builder);
        this.minDelay = Builder.getMinDelay(builder);
        this.attrAutoWireMode = Builder.getAttrAutoWireMode(builder);
        this.logProxy = Builder.getLogProxy(builder);
        this.enableStrictMode = Builder.isEnableStrictMode(builder);
        this.enableMetrics = Builder.isEnableMetrics(builder);
    }

    /**
     * Settings are public fields with defaults, changed by assigning them before build(). A
     * Builder serves one build: build() nulls application, so a second call meets a null
     * application at its check.
     */
    public static class Builder {
        public Application application;

        public String routerName = "router";

        public boolean enableRouter = true;

        public boolean enableDebug = false;

        public boolean enableAsync = false;

        public boolean enableTrace = false;

        public boolean enableLazyLoad = true;

        public boolean enableCache = true;

        public long timeout = 500;

        public ObjectToJsonConverter converter;

        public long minDelay = 0;

        public AttrAutoWireMode attrAutoWireMode = AttrAutoWireMode.Default;

        public LogProxy logProxy;

        public boolean enableStrictMode = false;

        public boolean enableMetrics = false;

        //mock模式
        public boolean enableMock = false;

        /**
         * The application is checked here and again in build(), since the public field can be
         * reassigned to null in between.
         */
        public Builder(@NonNull Application application) {
            Utils.checkNotNull(application, "application");
            this.application = application;
        }

        @NonNull
        public Config build() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Builder.class, 29524);
            if(proxyResult.isSupported){
                return (Config) proxyResult.result;
            }
            Utils.checkNotNull(application, "application");
            Config config = new Config(this);
            // Config has already copied these values into its own fields, so clearing them here
            // only drops the builder's references and leaves the built Config unchanged.
            this.application = null;
            this.routerName = null;
            return config;
        }

        /**
         * These static getters are the constructor's only route into the builder's fields; a new
         * setting needs a field, a getter here and a line in the constructor.
         */
        public static Application getApplication(Builder builder) {
            return builder.application;
        }

        public static boolean isEnableRouter(Builder builder) {
            return builder.enableRouter;
        }

        public static boolean isEnableDebug(Builder builder) {
            return builder.enableDebug;
        }

        public static boolean isEnableAsync(Builder builder) {
            return builder.enableAsync;
        }

        public static boolean isEnableTrace(Builder builder) {
            return builder.enableTrace;
        }

        public static boolean isEnableLazyLoad(Builder builder) {
            return builder.enableLazyLoad;
        }

        public static String getRouterName(Builder builder) {
            return builder.routerName;
        }

        public static boolean isEnableCache(Builder builder) {
            return builder.enableCache;
        }

        public static long getTimeout(Builder builder) {
            return builder.timeout;
        }

        public static ObjectToJsonConverter getConverter(Builder builder) {
            return builder.converter;
        }

        public static long getMinDelay(Builder builder) {
            return builder.minDelay;
        }

        public static AttrAutoWireMode getAttrAutoWireMode(Builder builder) {
            return builder.attrAutoWireMode;
        }

        public static LogProxy getLogProxy(Builder builder) {
            return builder.logProxy;
        }

        public static boolean isEnableStrictMode(Builder builder) {
            return builder.enableStrictMode;
        }

        public static boolean isEnableMetrics(Builder builder){
            return builder.enableMetrics;
        }
    }

    /**
     * 返回 Config 的 builder 类来开启定制化 Config
     *
     * @param application app 的 Context.
     * @return 返回用于开启定制化 Config 的 builder
     */
    @NonNull
    public static Builder newBuilder(@NonNull Application application) {
        // Same as calling new Builder(application) unless PatchProxy supplies a result.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(application, null, Config.class, 29557);
        if(proxyResult.isSupported){
            return (Builder) proxyResult.result;
        }
        return new Builder(application);
    }

    /**
     * Returns enableStrictMode, or the patched result when PatchProxy supports one.
     */
    public boolean isStrictMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Config.class, 29543);
        if(proxyResult.isSupported){
            return (boolean) proxyResult.result;
        }
        return enableStrictMode;
    }

    @NonNull
    public Application getApplication() {
        return application;
    }

    public boolean isEnableMetrics() {
        return enableMetrics;
    }

    /**
     * Returns the name copied at build time; the builder clearing its own routerName afterwards
     * does not change it.
     */
    @NonNull
    public String getRouterName() {
        return routerName;
    }

    public LogProxy getLogProxy() {
        return logProxy;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isEnableLazyLoad() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Config.class, 29551);
        if(proxyResult.isSupported){
            return (boolean) proxyResult.result;
        }
        return enableLazyLoad;
    }

    public boolean isEnableCache() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Config.class, 29552);
        if(proxyResult.isSupported){
            return (boolean) proxyResult.result;
        }
        return enableCache;
    }
}
