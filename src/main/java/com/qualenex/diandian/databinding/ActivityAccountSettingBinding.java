/*
 * Holds typed references to the views of the activity_account_setting layout. A caller either
 * calls inflate, which inflates the layout and hands the root to bind, or calls bind on a root it
 * already has. bind looks up each required child by id and throws on the first one that is absent,
 * so a returned instance has all its view fields set. Every method first offers the call to
 * PatchProxy, and when the proxy reports it as supported, the proxy's result is returned instead
 * of running the method's own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.SettingItemView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ActivityAccountSettingBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; containerLayout holds this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundConstraintLayout aboutLayout;

  @NonNull
  public final GlideImageView closeIcon;

  /**
   * Not a separate child: bind fills it by casting the root, so it is identical to rootView.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Bound from R.id.phone; redCityItem below is bound from R.id.red_city, and both must be
   * SettingItemView in the layout.
   */
  @NonNull
  public final SettingItemView phoneItem;

  @NonNull
  public final SettingItemView redCityItem;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView titleText;

  /**
   * Stores the views as given and checks nothing; bind is the path that guarantees none of them is
   * null.
   */
  public ActivityAccountSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundConstraintLayout aboutLayout, @NonNull GlideImageView closeIcon,
      @NonNull ConstraintLayout containerLayout, @NonNull SettingItemView phoneItem,
      @NonNull SettingItemView redCityItem, @NonNull ConstraintLayout topBar,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.closeIcon = closeIcon;
    this.containerLayout = containerLayout;
    this.phoneItem = phoneItem;
    this.redCityItem = redCityItem;
    this.topBar = topBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Only a supported proxy result replaces the plain return; the number is passed to the proxy
    // unchanged and is distinct for each method here.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityAccountSettingBinding.class, 87838);
    if (proxy.isSupported) {
      return (ConstraintLayout)proxy.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityAccountSettingBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivityAccountSettingBinding.class, 87839);
    if (proxy.isSupported) {
      return (ActivityAccountSettingBinding)proxy.result;
    }
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityAccountSettingBinding.class, 87840);
    if (proxy.isSupported) {
      return (ActivityAccountSettingBinding)proxy.result;
    }
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and addView below does the attaching; with attachToParent true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_account_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSettingBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivityAccountSettingBinding.class, 87841);
    if (proxy.isSupported) {
      return (ActivityAccountSettingBinding)proxy.result;
    }
    int id;
    // Each lookup writes its id into id before searching, so a break out of this labeled block
    // leaves id naming the first missing view in the order checked; for example, if about_layout
    // is found but iv_close is not, the message names iv_close.
    missingId: {
      id = R.id.about_layout;
      RoundConstraintLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      GlideImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // No lookup: the root is cast directly, which throws ClassCastException if the layout root
      // is not a ConstraintLayout.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.phone;
      SettingItemView phoneItem = ViewBindings.findChildViewById(rootView, id);
      if (phoneItem == null) {
        break missingId;
      }

      id = R.id.red_city;
      SettingItemView redCityItem = ViewBindings.findChildViewById(rootView, id);
      if (redCityItem == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new ActivityAccountSettingBinding((ConstraintLayout) rootView, aboutLayout, closeIcon,
          containerLayout, phoneItem, redCityItem, topBar, titleText);
    }
    // Reached only through a break; the id is turned into its resource name so the message shows
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
