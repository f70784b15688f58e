/*
 * Shows a caller-supplied view as a window-based toast that stays for delay milliseconds. The
 * previous toast is cancelled and an empty ToastWithoutNotification takes the view. The shared
 * position is applied, then either the background tint or the activity theme, before show.
 */
package com.lorvodex.widgets.toast;

import android.view.View;
import android.widget.Toast;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.ext.ResourceExtensionKt;

/**
 * 支持传入 view
 */
public class ToastUtils$3 implements Runnable {
    public View view;
    public long delay;

    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, ToastUtils$3.class, 66846)) {
            return;
        }

        // 取消当前的 toast
        ToastUtils.cancelCurrentToast();

        ToastUtils.setCurrentToast(ToastUtils.ToastFactory.createEmptyToast(XYUtilsCenter.getApp()));
        ToastUtils.getCurrentToast().setView(view);
        view.setMinimumHeight(ResourceExtensionKt.getDpToPx(ToastUtils.minimumHeight));
        ToastUtils.getCurrentToast().setDuration(Toast.LENGTH_SHORT);
        // ToastWithoutNotification stores this value and removes its window after it. A delay of 0
        // falls back to 1700 ms, and the LENGTH_SHORT above does not change that timing.
        ToastUtils.getCurrentToast().setDurationMillis(delay);
        // 位置
        if (ToastUtils.getGravity() != -1 || ToastUtils.getXOffset() != -1 || ToastUtils.getYOffset() != -1) {
            ToastUtils.getCurrentToast().setGravity(ToastUtils.getGravity(), ToastUtils.getXOffset(), ToastUtils.getYOffset());
        }
        // 背景
        if (ToastUtils.isBackgroundTintEnabled()) {
            ToastUtils.applyBackgroundTint();
        } else {
            ToastUtils.applyDefaultTheme();
        }
        // show it
        ToastUtils.getCurrentToast().show();
    }
}
