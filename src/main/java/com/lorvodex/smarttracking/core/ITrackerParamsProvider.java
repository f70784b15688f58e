/*
 * Hooks that let registered providers overwrite tracker fields. TrackerCenter passes each OnGet
 * method a per-call clone, and passes fillParamsOnRefresh the five shared builders, so edits made
 * during a refresh persist.
 */
package com.lorvodex.smarttracking.core;

import red.data.platform.tracker.TrackerModel;

/**
 * 在生成参数的时候，可以通过该接口去覆盖默认的参数
 */

public interface ITrackerParamsProvider {
    void fillAppParamsOnGet(TrackerModel.App.Builder builder);

    void fillMobileParamsOnGet(TrackerModel.Mobile.Builder builder);

    void fillDeviceParamsOnGet(TrackerModel.Device.Builder builder);

    void fillUserParamsOnGet(TrackerModel.User.Builder builder);

    void fillNetworkParamsOnGet(TrackerModel.Network.Builder builder);

    void fillParamsOnRefresh(TrackerModel.App.Builder builder, TrackerModel.Mobile.Builder builder2, TrackerModel.Device.Builder builder3, TrackerModel.User.Builder builder4, TrackerModel.Network.Builder builder5);
}
