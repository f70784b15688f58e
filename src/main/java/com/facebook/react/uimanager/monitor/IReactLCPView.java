/*
 * Contract a view implements to join LCP measurement: it reports a type, a default weight and a
 * message, and runs the completion callback it is given once its content is shown.
 */
package com.facebook.react.uimanager.monitor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface IReactLCPView {

    /** 被监控的LCP类型 */
    Set<String> SUPPORTED_VIEW_NAMES =
            new HashSet<>(
                    Arrays.asList(
                            "RCTImageView",
                            "RCTVideo",
                            "RCTText",
                            "RCTLogisticsMapView",
                            "RCTCNYMapView"));

    /** 1-文字 2-图片 3-视频 4-地图 5-物流地图 6-其它 */
    int getLCPType();

    int getLCPWeight();

    String getLCPMessage();

    /**
     * ReactLCPMonitorManager records only the first run of this callback.
     */
    void setCompleteCallback(Runnable callback);
}
