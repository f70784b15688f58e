/*
 * Base callback with empty hooks that a caller overrides to hear when a captcha layout is created,
 * when its configuration changes, or when it is destroyed.
 */
package com.lorvodex.tiny.walify;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

public class CaptchaLayoutCallback {
    /**
     * 布局创建成功
     */
    public void onLayoutCreate(Context context) {};

    public void onConfigurationChanged(@NonNull Configuration newConfig) {};
    /**
     * 布局销毁 当销毁布局的时候回调
     */
    public void onLayoutDestroy(Context context) {};
}
