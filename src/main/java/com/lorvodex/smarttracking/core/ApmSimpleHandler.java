/*
 * Decides, metric by metric, whether a failure event is kept, using a map of per-metric sampling
 * rates from the agent configuration and one shared Random. Callers reach the single instance
 * through SimpleHolder.instance, since the constructor is private.
 */
package com.lorvodex.smarttracking.core;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.Agent;
import com.lorvodex.tracker.base.TLogger;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.util.Random;

public class ApmSimpleHandler {
    /**
     * 失败微概率采样策略
     *
     * @param metricName 指标ID
     * @return 微概率采样结果，true=采样，false=丢弃
     */
    @TryCatchReviewed
    public boolean passesSampling(String metricName) {
        PatchProxyResult result = PatchProxy.proxy1Para(metricName, this, ApmSimpleHandler.class, 50631);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // With launch tracking on, every metric is dropped before the rate map is read.
            if (Agent.getConfiguration().isLaunchTracking()) {
                return false;
            }
            //白名单为空
            if (Agent.getConfiguration().getCustomMetrics() == null) {
                return false;
            }
            //不在白名单
            if (!Agent.getConfiguration().getCustomMetrics().containsKey(metricName)) {
                return false;
            }
            //当前实验的采样率
            double r = Agent.getConfiguration().getCustomMetrics().get(metricName);
            // Out-of-range rates are clamped: r <= 0 always drops and r >= 1 always passes, so no
            // random draw happens.
            if (r <= 0.0d) {
                return false;
            }
            // Between the two bounds the draw below decides: nextDouble is uniform in [0, 1), so r
            // = 0.2 passes about one call in five.
            if (r >= 1.0d) {
                return true;
            }
            //采样
            return random.nextDouble() < r;
        } catch (Exception e) {
            // Any exception, including unboxing a null rate from the map, is logged and counts as
            // a drop.
            TLogger.wtf("ApmSimpleHandler", "Failed to check APM sampling filter for: " + metricName, e);
            return false;
        }
    }

    public final Random random = new Random();

    private ApmSimpleHandler() {
    }

    /**
     * SingleTon holder
     */
    public static class SimpleHolder {
        /**
         * Created when SimpleHolder is first initialized, not when ApmSimpleHandler itself loads.
         */
        public static ApmSimpleHandler instance = new ApmSimpleHandler();
    }
}
