/*
 * Exposes the top bar's root, location and temperature text, weather image with its placeholder,
 * and a service button view as public fields. getRoot returns rootView unless PatchProxy reports a
 * supported result. The class never assigns these fields itself, so they hold whatever callers
 * store.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import com.qualenex.common.view.GlideImageView;
import android.widget.TextView;
import android.widget.ImageView;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainTopBarLayoutBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public TextView tvLocation;

  @NonNull
  public TextView tvTemperature;

  @NonNull
  public GlideImageView ivWeather;

  @NonNull
  public ImageView ivWeatherPlaceholder;

  @NonNull
  public View btnService;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, MainTopBarLayoutBinding.class, 87521);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }
}
