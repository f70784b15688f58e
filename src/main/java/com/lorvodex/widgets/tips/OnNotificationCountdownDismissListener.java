/*
 * Single-method listener that XYNotification hands to the tips view builder through
 * setCountdownDismissListener.
 */
package com.lorvodex.widgets.tips;

import android.view.View;

public interface OnNotificationCountdownDismissListener {

    /**
     * 当倒计时结束，被自动消失时被回调
     *
     * @param v 被触发的View
     */
    void onCountdownDismiss(View v);
}
