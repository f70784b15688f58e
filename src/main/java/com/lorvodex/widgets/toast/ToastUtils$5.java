/*
 * Shows a caller-supplied view as a window-based toast using the duration, gravity and offsets
 * held in this object instead of the shared ToastUtils settings. No background or theme is
 * applied.
 */
package com.lorvodex.widgets.toast;

import android.view.View;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.ext.ResourceExtensionKt;

/**
 * 支持 view 拥有设置 duration 和 gravity, offsets 的能力
 */
public class ToastUtils$5 implements Runnable {
    public View view;
    public int duration;
    public int gravity;
    public int xOffset;
    public int yOffset;


    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, ToastUtils$5.class, 66868)) {
            return;
        }

        // 取消当前的 toast
        ToastUtils.cancelCurrentToast();
        // 生成默认的 toast
        ToastUtils.setCurrentToast(ToastUtils.ToastFactory.createEmptyToast(XYUtilsCenter.getApp()));
        ToastUtils.getCurrentToast().setView(view);
        view.setMinimumHeight(ResourceExtensionKt.getDpToPx(ToastUtils.minimumHeight));
        // Only the int duration reaches the wrapped Toast. ToastWithoutNotification times its
        // removal from setDurationMillis, so here the window goes after its 1700 ms fallback.
        ToastUtils.getCurrentToast().setDuration(duration);
        // 位置
        if (gravity != -1 || xOffset != -1 || yOffset != -1) {
            ToastUtils.getCurrentToast().setGravity(gravity, xOffset, yOffset);
        }
        // show it
        ToastUtils.getCurrentToast().show();
    }
}
