/*
 * Contract for an LCP monitor: setFlags turns recording on, views are reported as they are
 * created, setRootView clears collected data, and getLCPResult computes the result and passes the
 * chosen node to the callback.
 */
package com.facebook.react.uimanager.monitor;

import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import java.util.Map;

public interface ILCPMonitor {
    /** 设置是否打开LCP测量 */
    void setFlags(boolean enabled, boolean debugEnabled);

    /**
     * Keys are type numbers as strings; the values override each view's own weight.
     */
    void setWeightConfig(Map<String, Integer> config);

    /** 记录新创建的View */
    void onViewCreated(int tag, View view, boolean ignoreLcp);

    /** 设置RootView并重置LCP数据 */
    void setRootView(View rootView);

    /** 标记节点为隐藏 */
    void setNodeHidden(int tag);

    /** 获取LCP数据 */
    @Nullable
    ReactLCPResult getLCPResult();

    void setLcpCallback(ValueCallback<LCPNode> lcpCallback);

    NSRLcpCacheHelper getCacheHelper();
}
