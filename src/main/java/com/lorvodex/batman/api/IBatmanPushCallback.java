package com.lorvodex.batman.api;

import android.content.Context;

import com.lorvodex.batman.app.AppContext;
import com.lorvodex.batman.bean.BatmanAccountInfo;
import com.lorvodex.batman.bean.BatmanJumpData;
import com.lorvodex.batman.bean.PushType;
import com.lorvodex.skynet.client.XYRetrofit;

/**
 * What the app gives the push library: where a tapped push goes, the channel of each push type, the
 * Retrofit client of the push requests and the account.
 */
public interface IBatmanPushCallback {

    void jumpToTargetPage(Context context, BatmanJumpData data);

    void createChannel(Context context, PushType type);

    boolean isDebugMode();

    XYRetrofit getRetrofit();

    BatmanAccountInfo getAccountInfo();

    /** Whether the device is a tablet; registration reports it. */
    default boolean isPad() {
        return com.lorvodex.xhstheme.utils.XYDeviceHelper.isPad(AppContext.INSTANCE.getApplication());
    }
}
