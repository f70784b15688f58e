/*
 * Collects thread-library startup settings in public fields, set directly or through chained
 * setters, and turns them into a ThreadLibInitParams in build(). Every method first hands its call
 * to PatchProxy with its own id; when the result is marked supported, that result is returned and
 * the method body is skipped. build() requires a non-empty name, and copies callback, logger and
 * priority only when set.
 */
package com.lorvodex.utils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.apm.ThreadLibCallback;
import com.lorvodex.thread_lib.utils.CustomLog;
import com.lorvodex.thread_lib.utils.ObjectChecker;

/**
 * 线程库初始化参数构造者
 * Func 1、通过字段定制配置参数;
 * 2、构造参数对象;
 */
public class ThreadLibInitParamsBuilder {

    public int threadCount;
    /**
     * Required: build() checks it with ObjectChecker before anything else and passes it on as the
     * main activity full name.
     */
    public String name;
    // 线程库开启debugapp
    public boolean enableTrace;
    //线程库metric功能
    public boolean enableMetrics;
    // 线程库开启线程池异步检查框架
    public boolean enableDebug;
    // 线程库开启关键线程主动抓取线程栈
    public boolean enableSampling;
    // 线程库开启CrashReport
    public boolean enableCrashReport;
    /**
     * 仅在大于0时设置到参数中
     */
    public int priority;

    public ThreadLibCallback callback;
    /**
     * Has no setter and is assigned directly; like callback, it stays out of the params while
     * null.
     */
    public CustomLog logger;

    /**
     * Without a patch, returns a fresh builder whose fields all hold Java defaults: 0, false or
     * null.
     */
    public static ThreadLibInitParamsBuilder create() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, ThreadLibInitParamsBuilder.class, 43443);
        if (result.isSupported) {
            return (ThreadLibInitParamsBuilder) result.result;
        }
        return new ThreadLibInitParamsBuilder();
    }

    /**
     * @param count 设置线程池创建的数量
     * @return builder
     */
    public ThreadLibInitParamsBuilder setThreadCount(int count) {
        // The int is boxed because the proxy takes arguments as objects; passing this lets a patch
        // act on the same builder.
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(count), this, ThreadLibInitParamsBuilder.class, 43444);
        if (result.isSupported) {
            return (ThreadLibInitParamsBuilder) result.result;
        }
        this.threadCount = count;
        return this;
    }

    /**
     * @param enable 是否开启threadlib crash上报
     * @return builder
     */
    public ThreadLibInitParamsBuilder setEnableCrashReport(boolean enable) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Boolean(enable), this, ThreadLibInitParamsBuilder.class, 43447);
        if (result.isSupported) {
            return (ThreadLibInitParamsBuilder) result.result;
        }
        this.enableCrashReport = enable;
        return this;
    }

    /**
     * @param name the Main Activity full Name
     * @return builder
     */
    public ThreadLibInitParamsBuilder setName(String name) {
        PatchProxyResult result = PatchProxy.proxy1Para(name, this, ThreadLibInitParamsBuilder.class, 43448);
        if (result.isSupported) {
            return (ThreadLibInitParamsBuilder) result.result;
        }
        this.name = name;
        return this;
    }

    /**
     * @param callback threadlib 回调
     * @return builder
     */
    public ThreadLibInitParamsBuilder setCallback(ThreadLibCallback callback) {
        PatchProxyResult result = PatchProxy.proxy1Para(callback, this, ThreadLibInitParamsBuilder.class, 43450);
        if (result.isSupported) {
            return (ThreadLibInitParamsBuilder) result.result;
        }
        this.callback = callback;
        return this;
    }

    /**
     * Build the ThreadLibInitParams after checking name with ObjectChecker.
     *
     * @return threadlibInitParams
     */
    public ThreadLibInitParams build() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ThreadLibInitParamsBuilder.class, 43459);
        if (result.isSupported) {
            return (ThreadLibInitParams) result.result;
        }
        // Runs first, so a missing name is caught before any params object is created.
        ObjectChecker.getInstance().checkNotNullAndEmpty(name);
        ThreadLibInitParams threadLibInitParams = new ThreadLibInitParams();
        // The setter names differ from the fields: enableDebug sets async checking, enableTrace
        // debug app, enableMetrics debug mode, and enableCrashReport monitoring.
        threadLibInitParams.setConfigFlag(this.threadCount);
        threadLibInitParams.setAsyncEnabled(this.enableDebug);
        threadLibInitParams.setMainActivityFullName(name);
        threadLibInitParams.setDebugApp(enableTrace);
        threadLibInitParams.setDebugMode(enableMetrics);
        threadLibInitParams.setMonitorEnabled(enableCrashReport);
        if (callback!=null){
            threadLibInitParams.setCallback(callback);
        }
        if(logger != null){
            threadLibInitParams.setCustomLog(logger);
        }
        // A priority of 0 or less, including the default, leaves the cold start duration unset;
        // priority 3 is passed as 3.
        if (priority>0){
            threadLibInitParams.setColdStartDuration(priority);
        }
        // Unlike the guarded values above, this is always written, so the default false is set
        // explicitly.
        threadLibInitParams.setDumpEnabled(enableSampling);
        return threadLibInitParams;
    }
}
