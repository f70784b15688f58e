/*
 * Connects a BaseCaptchaLayout subclass to a CaptchaLayoutCallback and forwards context readiness,
 * context closing and configuration changes to whichever callback is current. Each override first
 * lets PatchProxy handle the call under its own id and returns early when it does.
 */
package com.lorvodex.tiny.internal;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.tiny.walify.CaptchaData;
import com.lorvodex.tiny.walify.CaptchaLayoutCallback;
import com.lorvodex.tiny.walify.internal.layout.BaseCaptchaLayout;

public abstract class CaptchaLayout extends BaseCaptchaLayout {

  public CaptchaLayoutCallback layoutCallback;

  public CaptchaLayout(Application app) {
    super(app);
    // A default callback gives the forwarding methods a target before any captcha data arrives.
    layoutCallback = new CaptchaLayoutCallback();
  }

  @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
    if (PatchProxy.proxyVoid1Para(newConfig, this, CaptchaLayout.class, 35585)) {
      return;
    }
    // The callback sees the new configuration before the superclass handles it.
    layoutCallback.onConfigurationChanged(newConfig);
    super.onConfigurationChanged(newConfig);
  }

  @Override public void setCaptchaData(CaptchaData captchaData) {
    if (PatchProxy.proxyVoid1Para(captchaData, this, CaptchaLayout.class, 35581)) {
      return;
    }
    super.setCaptchaData(captchaData);
    // Null captcha data, or data without a callback, keeps the current callback.
    if (captchaData != null && captchaData.layoutCallback != null) {
      setCaptchaLayoutCallback(captchaData.layoutCallback);
    }
  }

  @Override public void onContextReady(Context ctx) {
    if (PatchProxy.proxyVoid1Para(ctx, this, CaptchaLayout.class, 35583)) {
      return;
    }
    layoutCallback.onLayoutCreate(ctx);
  }

  @Override public void onContextClosed(Context ctx) {
    if (PatchProxy.proxyVoid1Para(ctx, this, CaptchaLayout.class, 35584)) {
      return;
    }
    layoutCallback.onLayoutDestroy(ctx);
  }

  public void setCaptchaLayoutCallback(CaptchaLayoutCallback layoutCallback) {
    if (PatchProxy.proxyVoid1Para(layoutCallback, this, CaptchaLayout.class, 35582)) {
      return;
    }
    // There is no null check here, so passing null makes later forwarding calls throw
    // NullPointerException.
    this.layoutCallback = layoutCallback;
  }
}
