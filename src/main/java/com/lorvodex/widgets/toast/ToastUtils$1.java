/*
 * Shows a text toast built from message in the single toast slot of ToastUtils. It cancels the
 * previous toast and lets ToastFactory.createToast pick either the platform Toast or the
 * window-based ToastWithoutNotification. It then applies the shared text colour, text size,
 * position and background before showing. The message and duration fields must be set before run
 * is called.
 */
package com.lorvodex.widgets.toast;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.XYUtilsCenter;

/**
 * 用 message 生成一个正常的 toast
 */
public class ToastUtils$1 implements Runnable {
    public CharSequence message;
    public int duration;

    @SuppressLint("ShowToast")
    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, ToastUtils$1.class, 66805)) {
            return;
        }

        // 取消当前的 toast
        ToastUtils.cancelCurrentToast();
        // 生成默认的 toast
        ToastUtils.setCurrentToast(ToastUtils.ToastFactory.createToast(XYUtilsCenter.getApp(), message, duration));
        // 获取 view 实例
        View view = ToastUtils.getCurrentToast().getView();
        if (view == null) {
            ToastUtils.getCurrentToast().show();
            return;
        }
        // 自动设置文本和背景颜色
        TextView messageView = view.findViewById(android.R.id.message);
        // 0xFEFFFFFF and -1 are the unset markers kept by ToastUtils, so only values changed from
        // them override the message view's own styling.
        if (ToastUtils.getTextColor() != 0xFEFFFFFF) {
            messageView.setTextColor(ToastUtils.getTextColor());
        }
        if (ToastUtils.getTextSize() != -1) {
            messageView.setTextSize(ToastUtils.getTextSize());
        }
        // 位置
        if (ToastUtils.getGravity() != -1 || ToastUtils.getXOffset() != -1 || ToastUtils.getYOffset() != -1) {
            ToastUtils.getCurrentToast().setGravity(ToastUtils.getGravity(), ToastUtils.getXOffset(), ToastUtils.getYOffset());
        }
        // 应用背景色（通过 messageView 方式）
        ToastUtils.applyBackgroundToMessage(messageView);
        // 显示 toast
        ToastUtils.getCurrentToast().show();
    }
}
