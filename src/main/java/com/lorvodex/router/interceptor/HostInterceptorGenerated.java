/*
 * Supplies the interceptor module for the host "host". It adds no global interceptors and leaves
 * interceptor-map setup to the base class.
 */
package com.lorvodex.router.interceptor;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.lorvodex.component.anno.support.ComponentGeneratedAnno;
import com.lorvodex.component.impl.interceptor.InterceptorBean;
import com.lorvodex.component.impl.interceptor.ModuleInterceptorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块路由拦截器
 *
 */
@Keep
@ComponentGeneratedAnno
public final class HostInterceptorGenerated extends ModuleInterceptorImpl {
    @Override
    public void initInterceptorMap() {
        super.initInterceptorMap();
    }

    @NonNull
    @Override
    public List<InterceptorBean> globalInterceptorList() {
        // A new empty list is returned on each call, so a caller may modify it without affecting
        // later calls.
        return new ArrayList<>();
    }

    @Override
    public String getHost() {
        return "host";
    }
}
