/*
 * Holds typed references to the views of the chat tab item layout: a rounded root, a Lottie
 * loading animation and a rounded tab-name text. inflate builds the view tree and passes its root
 * to bind. bind looks up each child by id and returns a binding only when every child is present.
 * getRoot, inflate and bind each ask PatchProxy first and return its result whenever it reports
 * the call as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;
import com.lorvodex.ui.roudview.RoundTextView;

public class ChatTabItemLayoutBinding implements ViewBinding {

  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final RoundConstraintLayout container;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final RoundTextView tvTabName;

  /**
   * Parameter order differs from field order: the loading view comes before container, so callers
   * must pass it second.
   */
  public ChatTabItemLayoutBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull LottieAnimationView lottieLoading, @NonNull RoundConstraintLayout container,
      @NonNull RoundTextView tvTabName) {
    this.rootView = rootView;
    this.lottieLoading = lottieLoading;
    this.container = container;
    this.tvTabName = tvTabName;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ChatTabItemLayoutBinding.class, 87822);
    // A supported PatchProxy result replaces the normal return; otherwise the stored root is
    // returned.
    if (result.isSupported) return (RoundConstraintLayout) result.result;
    return rootView;
  }

  @NonNull
  public static ChatTabItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatTabItemLayoutBinding.class, 87824);
    if (result.isSupported) return (ChatTabItemLayoutBinding) result.result;
    // Passing false lets parent supply layout parameters without attaching; attaching is done
    // explicitly below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.chat_tab_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTabItemLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatTabItemLayoutBinding.class, 87825);
    if (result.isSupported) return (ChatTabItemLayoutBinding) result.result;
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      // No id lookup is needed because container is the root; the cast throws ClassCastException
      // if the root is not a RoundConstraintLayout.
      RoundConstraintLayout container = (RoundConstraintLayout) rootView;

      id = R.id.tv_tab_name;
      RoundTextView tvTabName = ViewBindings.findChildViewById(rootView, id);
      if (tvTabName == null) {
        break missingId;
      }

      return new ChatTabItemLayoutBinding((RoundConstraintLayout) rootView, lottieLoading,
          container, tvTabName);
    }
    // For example, if lottie_loading is found but tv_tab_name is not, id still holds
    // R.id.tv_tab_name, so the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
