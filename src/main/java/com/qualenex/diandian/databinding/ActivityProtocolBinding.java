/*
 * Gives typed access to the views of the activity_protocol layout. inflate builds the tree from
 * R.layout.activity_protocol and hands its root to bind. bind finds each required child by id in a
 * fixed order and either builds the binding or throws a NullPointerException naming the first id
 * it could not find. The top bar child is wrapped in its own ActivityTopBarBinding rather than
 * stored as a plain view. getRoot and each static method first call PatchProxy and return its
 * result instead of running their body when that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.qualenex.diandian.view.SettingItemView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ActivityProtocolBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the received view to ConstraintLayout, so a root of any other
   * type fails with a ClassCastException.
   */
  @NonNull public final ConstraintLayout rootView;

  @NonNull
  public final RoundConstraintLayout accountLayout;

  @NonNull
  public final LinearLayout bottomLabel;

  @NonNull
  public final SettingItemView certificate;

  @NonNull
  public final SettingItemView customerService;

  /**
   * Same instance as rootView, because bind assigns both from the one root view it receives.
   */
  @NonNull public final ConstraintLayout rootContainer;

  @NonNull
  public final SettingItemView personalizedRecommendAlgo;

  @NonNull
  public final SettingItemView privacy;

  @NonNull
  public final SettingItemView thirdPartyList;

  /**
   * Nested binding built by ActivityTopBarBinding.bind from the child view with id top_bar, so the
   * top bar's own views are reached through it.
   */
  @NonNull
  public final ActivityTopBarBinding topBar;

  @NonNull
  public final TextView deleteAccountText;

  /**
   * Stores its arguments without checks. Several parameters share the type SettingItemView, so
   * swapped arguments would still compile and bind the wrong views; the call in bind fixes the
   * order.
   */
  public ActivityProtocolBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundConstraintLayout accountLayout, @NonNull LinearLayout bottomLabel,
      @NonNull SettingItemView certificate, @NonNull SettingItemView customerService,
      @NonNull ConstraintLayout rootContainer, @NonNull SettingItemView personalizedRecommendAlgo,
      @NonNull SettingItemView privacy, @NonNull SettingItemView thirdPartyList,
      @NonNull ActivityTopBarBinding topBar, @NonNull TextView deleteAccountText) {
    this.rootView = rootView;
    this.accountLayout = accountLayout;
    this.bottomLabel = bottomLabel;
    this.certificate = certificate;
    this.customerService = customerService;
    this.rootContainer = rootContainer;
    this.personalizedRecommendAlgo = personalizedRecommendAlgo;
    this.privacy = privacy;
    this.thirdPartyList = thirdPartyList;
    this.topBar = topBar;
    this.deleteAccountText = deleteAccountText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported PatchProxy result takes the place of rootView.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityProtocolBinding.class, 88544);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityProtocolBinding.class, 88545);
    if (result.isSupported) {
      return (ActivityProtocolBinding) result.result;
    }
    // Delegates with no parent and no attachment, so the returned root is detached and gets no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityProtocolBinding.class, 88546);
    if (result.isSupported) {
      return (ActivityProtocolBinding) result.result;
    }
    // The root is always inflated unattached. parent only lets the inflater build layout params
    // for the root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_protocol, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProtocolBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityProtocolBinding.class, 88547);
    if (result.isSupported) {
      return (ActivityProtocolBinding) result.result;
    }
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // A break leaves this block at the first missing view, with id still holding that view's id.
    // The return inside the block runs only when every lookup succeeds.
    missingId: {
      id = R.id.account_layout;
      RoundConstraintLayout accountLayout =
          (RoundConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (accountLayout == null) {
        break missingId;
      }

      id = R.id.bottom_label;
      LinearLayout bottomLabel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLabel == null) {
        break missingId;
      }

      id = R.id.certificate;
      SettingItemView certificate = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (certificate == null) {
        break missingId;
      }

      id = R.id.customer_service;
      SettingItemView customerService = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (customerService == null) {
        break missingId;
      }

      // The root itself serves as rootContainer with no lookup, so it needs no null check here.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.personalized_recommend_algo;
      SettingItemView personalizedRecommendAlgo =
          (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (personalizedRecommendAlgo == null) {
        break missingId;
      }

      id = R.id.privacy;
      SettingItemView privacy = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.third_party_list;
      SettingItemView thirdPartyList = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyList == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // Found as a plain View and passed to ActivityTopBarBinding.bind, which supplies the typed
      // top-bar fields.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      ActivityTopBarBinding binding_topBar = ActivityTopBarBinding.bind(topBar);

      id = R.id.tv_delete_account;
      TextView deleteAccountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountText == null) {
        break missingId;
      }

      return new ActivityProtocolBinding((ConstraintLayout) rootView, accountLayout, bottomLabel,
          certificate, customerService, rootContainer, personalizedRecommendAlgo, privacy,
          thirdPartyList, binding_topBar, deleteAccountText);
    }
    // Example: if certificate is absent but account_layout and bottom_label are present, id still
    // equals R.id.certificate, and the message is the fixed prefix plus that id's resource name in
    // package:type/entry form. Only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
