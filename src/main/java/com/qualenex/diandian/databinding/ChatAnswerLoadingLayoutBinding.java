/*
 * Binds the chat_answer_loading_layout tree, whose root is a FrameLayout, to typed fields. inflate
 * builds the tree and passes it to bind, which finds three child views by ID and constructs the
 * binding. The root is stored twice, as root and as rootFrame, and both fields hold the same
 * object. Each public method first defers to PatchProxy and returns its result when it is marked
 * supported. A missing child makes bind throw.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAnswerLoadingLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final RoundConstraintLayout clTextLayout;

  /**
   * Same object as root: bind takes both from rootView.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final GlideImageView givAngle;

  @NonNull
  public final LottieAnimationView lottieLoading;

  public ChatAnswerLoadingLayoutBinding(@NonNull FrameLayout root,
      @NonNull RoundConstraintLayout clTextLayout, @NonNull FrameLayout rootFrame,
      @NonNull GlideImageView givAngle, @NonNull LottieAnimationView lottieLoading) {
    this.root = root;
    this.clTextLayout = clTextLayout;
    this.rootFrame = rootFrame;
    this.givAngle = givAngle;
    this.lottieLoading = lottieLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The proxy's result wins only when isSupported is true; otherwise the stored root is
    // returned.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatAnswerLoadingLayoutBinding.class, 87708);
    if (proxyResult.isSupported) {
        return (FrameLayout)proxyResult.result;
      }
    return root;
  }

  @NonNull
  public static ChatAnswerLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerLoadingLayoutBinding.class, 87710);
    if (proxyResult.isSupported) {
        return (ChatAnswerLoadingLayoutBinding)proxyResult.result;
      }
    // The root is inflated unattached so that the parent's layout params still apply. It is added
    // by hand only if requested.
    View root = inflater.inflate(R.layout.chat_answer_loading_layout, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerLoadingLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatAnswerLoadingLayoutBinding.class, 87711);
    if (proxyResult.isSupported) {
        return (ChatAnswerLoadingLayoutBinding)proxyResult.result;
      }
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Children are checked in a fixed order: cl_text_layout, then giv_angle, then lottie_loading.
    // Only the first missing one is reported.
    missingId: {
      id = R.id.cl_text_layout;
      RoundConstraintLayout clTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (clTextLayout == null) {
        break missingId;
      }

      // rootFrame is not looked up: it is rootView itself, so it needs no missing-ID check. A root
      // that is not a FrameLayout fails here with a ClassCastException.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.giv_angle;
      GlideImageView givAngle = ViewBindings.findChildViewById(rootView, id);
      if (givAngle == null) {
        break missingId;
      }

      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      return new ChatAnswerLoadingLayoutBinding((FrameLayout) rootView, clTextLayout, rootFrame,
          givAngle, lottieLoading);
    }
    // Reached only by a break, so id names the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
