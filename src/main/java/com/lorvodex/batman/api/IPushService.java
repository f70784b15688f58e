package com.lorvodex.batman.api;

import com.lorvodex.batman.bean.PushType;

/**
 * A device push channel (one per vendor), looked up by its type name through the SPI loader.
 */
public interface IPushService {

    /** This service when the device supports its channel, else null. */
    IPushService fetchPushServiceOrNull();

    void initPush();

    String getPushToken();

    PushType getServiceType();

    default void unregisterToken() {
    }

    /** The vendor's push control strategy, stored to notice when it changes. */
    default int newControlStrategies() {
        return 0;
    }
}
