/*
 * Binds the spark star test screen layout, whose top view is a FrameLayout, to a holder of typed
 * view references. Callers go through inflate, which inflates the layout and forwards the new
 * tree, or call bind directly on an existing tree. bind resolves each child ID in a fixed order,
 * including the custom starry sky and status bar views. If any ID is absent, it throws a
 * NullPointerException naming the first one, so bind never returns a holder with a gap. Each
 * public method first checks PatchProxy with a fixed number and returns the proxy's result when
 * isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.StatusBarView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.SparkStarrySkyView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivitySparkStarTestBinding implements ViewBinding {
  /**
   * The rootView given to bind, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ImageView btnBack;

  /**
   * Bound from btn_config but typed as TextView, so any TextView subclass under that ID is
   * accepted.
   */
  @NonNull
  public final TextView btnConfig;

  @NonNull
  public final FrameLayout sparkRenderContainer;

  /**
   * Typed as the custom SparkStarrySkyView, so the view under starry_sky_view must be that class
   * or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final SparkStarrySkyView starrySkyView;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final LinearLayout testPanel;

  @NonNull
  public final TextView containerDescText;

  @NonNull
  public final TextView containerTitleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments must arrive in the order bind passes them. Several are TextView, so swapping two of
   * those compiles but mixes up the bound text views.
   */
  public ActivitySparkStarTestBinding(@NonNull FrameLayout rootLayout,
      @NonNull ImageView btnBack, @NonNull TextView btnConfig,
      @NonNull FrameLayout sparkRenderContainer, @NonNull SparkStarrySkyView starrySkyView,
      @NonNull StatusBarView statusBarView, @NonNull LinearLayout testPanel,
      @NonNull TextView containerDescText, @NonNull TextView containerTitleText,
      @NonNull TextView statusText, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.btnBack = btnBack;
    this.btnConfig = btnConfig;
    this.sparkRenderContainer = sparkRenderContainer;
    this.starrySkyView = starrySkyView;
    this.statusBarView = statusBarView;
    this.testPanel = testPanel;
    this.containerDescText = containerDescText;
    this.containerTitleText = containerTitleText;
    this.statusText = statusText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivitySparkStarTestBinding.class, 88338);
    if(proxy.isSupported) {
      return (FrameLayout)proxy.result;
    }
    // Returned only when the proxy result does not have isSupported set.
    return rootLayout;
  }

  @NonNull
  public static ActivitySparkStarTestBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivitySparkStarTestBinding.class, 88339);
    if(proxy.isSupported) {
      return (ActivitySparkStarTestBinding)proxy.result;
    }
    // Uses no parent and does not attach, so the returned root has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySparkStarTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ActivitySparkStarTestBinding.class, 88340);
    if(proxy.isSupported) {
      return (ActivitySparkStarTestBinding)proxy.result;
    }
    // attachToRoot is false even when attaching, so parent only supplies layout params. A null
    // parent with attachToParent true fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_spark_star_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // By this point the root may already be inside parent, and it stays there if bind throws.
    return bind(root);
  }

  @NonNull
  public static ActivitySparkStarTestBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivitySparkStarTestBinding.class, 88341);
    if(proxy.isSupported) {
      return (ActivitySparkStarTestBinding)proxy.result;
    }
    // Updated before each lookup, so a break out of missingId leaves the failing ID here for the
    // error message.
    int id;
    // Each null result breaks out at once. For example, if both tv_status and tv_title were
    // absent, only tv_status is reported, because it is checked earlier.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_config;
      TextView btnConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnConfig == null) {
        break missingId;
      }

      id = R.id.spark_render_container;
      FrameLayout sparkRenderContainer = ViewBindings.findChildViewById(rootView, id);
      if (sparkRenderContainer == null) {
        break missingId;
      }

      id = R.id.starry_sky_view;
      SparkStarrySkyView starrySkyView = ViewBindings.findChildViewById(rootView, id);
      if (starrySkyView == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      StatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.test_panel;
      LinearLayout testPanel = ViewBindings.findChildViewById(rootView, id);
      if (testPanel == null) {
        break missingId;
      }

      id = R.id.tv_container_desc;
      TextView containerDescText = ViewBindings.findChildViewById(rootView, id);
      if (containerDescText == null) {
        break missingId;
      }

      id = R.id.tv_container_title;
      TextView containerTitleText = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleText == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after every lookup found its view; the cast throws ClassCastException if the
      // layout's top view is not a FrameLayout.
      return new ActivitySparkStarTestBinding((FrameLayout) rootView, btnBack, btnConfig,
          sparkRenderContainer, starrySkyView, statusBarView, testPanel, containerDescText,
          containerTitleText, statusText, titleText);
    }
    // Converts the numeric ID into its resource name of the form package:id/entry, so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
