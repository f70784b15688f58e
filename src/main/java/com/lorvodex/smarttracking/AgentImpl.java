/*
 * Contract that Agent delegates to: network type and name, an int status, and the tracker
 * configuration.
 */
package com.lorvodex.smarttracking;

import com.lorvodex.smarttracking.config.TrackerConfiguration;

public interface AgentImpl {

    String getNetworkType();

    String getNetworkName();

    int getStatus();

    TrackerConfiguration getConfiguration();
}
