/*
 * Binds the activity_network_setting layout, exposing twenty typed views: text labels, an
 * EditText, a SwitchCompat and a GlideImageView among several ConstraintLayout containers.
 * Creation runs from inflate to bind: inflate builds the tree from the layout resource and
 * optionally attaches it. bind then resolves nineteen child ids one at a time and passes the
 * results, with the root cast to ConstraintLayout, to the constructor. getRoot, both inflate
 * overloads and bind each try PatchProxy first and return its result instead whenever it reports
 * the call as supported. The binding holds no state beyond its final view fields.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityNetworkSettingBinding implements ViewBinding {
  /**
   * Same view the constructor receives first; getRoot returns it unless PatchProxy supplies a
   * result.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout baseUrlLayout;

  @NonNull
  public final TextView btnClearLane;

  @NonNull
  public final ConstraintLayout clBaseUrlRoot;

  @NonNull
  public final ConstraintLayout clLaneRoot;

  @NonNull
  public final ConstraintLayout envLayout;

  @NonNull
  public final EditText etLaneName;

  @NonNull
  public final ConstraintLayout httpsSwitchLayout;

  /**
   * Typed as GlideImageView, so if iv_back in this layout is a different view class, the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final GlideImageView ivBack;

  @NonNull
  public final ConstraintLayout laneInputLayout;

  @NonNull
  public final ConstraintLayout laneLayout;

  @NonNull
  public final SwitchCompat switchHttps;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView tvBaseUrl;

  @NonNull
  public final TextView tvBaseUrlLabel;

  @NonNull
  public final TextView tvEnv;

  @NonNull
  public final TextView tvLaneCurrent;

  @NonNull
  public final TextView tvLaneHint;

  @NonNull
  public final TextView tvLaneTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns all twenty views in parameter order without null checks. Argument order must match the
   * field list, because several parameters share the ConstraintLayout or TextView type and a swap
   * would still compile.
   */
  public ActivityNetworkSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout baseUrlLayout, @NonNull TextView btnClearLane,
      @NonNull ConstraintLayout clBaseUrlRoot, @NonNull ConstraintLayout clLaneRoot,
      @NonNull ConstraintLayout envLayout, @NonNull EditText etLaneName,
      @NonNull ConstraintLayout httpsSwitchLayout, @NonNull GlideImageView ivBack,
      @NonNull ConstraintLayout laneInputLayout, @NonNull ConstraintLayout laneLayout,
      @NonNull SwitchCompat switchHttps, @NonNull ConstraintLayout topBar,
      @NonNull TextView tvBaseUrl, @NonNull TextView tvBaseUrlLabel, @NonNull TextView tvEnv,
      @NonNull TextView tvLaneCurrent, @NonNull TextView tvLaneHint, @NonNull TextView tvLaneTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.baseUrlLayout = baseUrlLayout;
    this.btnClearLane = btnClearLane;
    this.clBaseUrlRoot = clBaseUrlRoot;
    this.clLaneRoot = clLaneRoot;
    this.envLayout = envLayout;
    this.etLaneName = etLaneName;
    this.httpsSwitchLayout = httpsSwitchLayout;
    this.ivBack = ivBack;
    this.laneInputLayout = laneInputLayout;
    this.laneLayout = laneLayout;
    this.switchHttps = switchHttps;
    this.topBar = topBar;
    this.tvBaseUrl = tvBaseUrl;
    this.tvBaseUrlLabel = tvBaseUrlLabel;
    this.tvEnv = tvEnv;
    this.tvLaneCurrent = tvLaneCurrent;
    this.tvLaneHint = tvLaneHint;
    this.tvLaneTitle = tvLaneTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // this is passed so a PatchProxy handler can see the instance; a supported result must be a
    // ConstraintLayout or the cast throws.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityNetworkSettingBinding.class, 87812);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityNetworkSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root carries no parent-derived layout params.
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityNetworkSettingBinding.class, 87814);
    if (result.isSupported) {
      return (ActivityNetworkSettingBinding) result.result;
    }
    // Routes through the three-argument overload, so that overload's PatchProxy check also runs
    // after this one declined.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is boxed into a Boolean to fit the object parameters of proxy3Para.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityNetworkSettingBinding.class, 87816);
    if (result.isSupported) {
      return (ActivityNetworkSettingBinding) result.result;
    }
    // Always inflates with attach set to false and attaches below instead, which keeps the
    // returned root equal to the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.activity_network_setting, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkSettingBinding bind(@NonNull View rootView) {
    // If PatchProxy handles binding, none of the lookups below run.
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityNetworkSettingBinding.class, 87817);
    if (result.isSupported) {
      return (ActivityNetworkSettingBinding) result.result;
    }
    // On the first missing child view, break out with its id and fail below.
    int id;
    missingId: {
      // Each lookup writes its id first, so after a break the id still names the view that was not
      // found. For example, if only tv_env is absent, the first fourteen lookups pass and the
      // message names tv_env.
      id = R.id.base_url_layout;
      // Searches only below rootView, so the root itself never matches these ids.
      ConstraintLayout baseUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseUrlLayout == null) {
        break missingId;
      }

      id = R.id.btn_clear_lane;
      TextView btnClearLane = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLane == null) {
        break missingId;
      }

      id = R.id.cl_base_url_root;
      ConstraintLayout clBaseUrlRoot = ViewBindings.findChildViewById(rootView, id);
      if (clBaseUrlRoot == null) {
        break missingId;
      }

      id = R.id.cl_lane_root;
      ConstraintLayout clLaneRoot = ViewBindings.findChildViewById(rootView, id);
      if (clLaneRoot == null) {
        break missingId;
      }

      id = R.id.env_layout;
      ConstraintLayout envLayout = ViewBindings.findChildViewById(rootView, id);
      if (envLayout == null) {
        break missingId;
      }

      id = R.id.et_lane_name;
      EditText etLaneName = ViewBindings.findChildViewById(rootView, id);
      if (etLaneName == null) {
        break missingId;
      }

      id = R.id.https_switch_layout;
      ConstraintLayout httpsSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (httpsSwitchLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      GlideImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lane_input_layout;
      ConstraintLayout laneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (laneInputLayout == null) {
        break missingId;
      }

      id = R.id.lane_layout;
      ConstraintLayout laneLayout = ViewBindings.findChildViewById(rootView, id);
      if (laneLayout == null) {
        break missingId;
      }

      id = R.id.switch_https;
      // Typed as the AppCompat SwitchCompat, not the platform Switch, so the layout's switch_https
      // must be that class.
      SwitchCompat switchHttps = ViewBindings.findChildViewById(rootView, id);
      if (switchHttps == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_base_url;
      TextView tvBaseUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseUrl == null) {
        break missingId;
      }

      id = R.id.tv_base_url_label;
      TextView tvBaseUrlLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseUrlLabel == null) {
        break missingId;
      }

      id = R.id.tv_env;
      TextView tvEnv = ViewBindings.findChildViewById(rootView, id);
      if (tvEnv == null) {
        break missingId;
      }

      id = R.id.tv_lane_current;
      TextView tvLaneCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvLaneCurrent == null) {
        break missingId;
      }

      id = R.id.tv_lane_hint;
      TextView tvLaneHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLaneHint == null) {
        break missingId;
      }

      id = R.id.tv_lane_title;
      TextView tvLaneTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLaneTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only when all nineteen views were found; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new ActivityNetworkSettingBinding((ConstraintLayout) rootView, baseUrlLayout,
          btnClearLane, clBaseUrlRoot, clLaneRoot, envLayout, etLaneName, httpsSwitchLayout,
          ivBack, laneInputLayout, laneLayout, switchHttps, topBar, tvBaseUrl, tvBaseUrlLabel,
          tvEnv, tvLaneCurrent, tvLaneHint, tvLaneTitle, tvTitle);
    }
    // Resolves the failing id to its resource name, in package:id/entry form, for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, in line with the @NonNull annotation on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
