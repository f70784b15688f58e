/*
 * Holds typed references to the views of the chat_answer_textview_loading_layout resource: a
 * Lottie animation view and a RoundTextView under a RoundConstraintLayout root. Callers either use
 * inflate, which builds the view tree and passes its root to bind, or call bind on a view already
 * inflated from this layout. bind looks up each required child by id and throws, naming the first
 * one it cannot find. Each public method first calls PatchProxy and, when the returned result
 * reports isSupported, returns that result instead of running its own body.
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

public class ChatAnswerTextviewLoadingLayoutBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootLayout;

  /**
   * Not a separate child: bind passes the cast root view here, so containerLayout and rootLayout
   * are the same object.
   */
  @NonNull
  public final RoundConstraintLayout containerLayout;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final RoundTextView textLoading;

  public ChatAnswerTextviewLoadingLayoutBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull RoundConstraintLayout containerLayout, @NonNull LottieAnimationView lottieLoading,
      @NonNull RoundTextView textLoading) {
    this.rootLayout = rootView;
    this.containerLayout = containerLayout;
    this.lottieLoading = lottieLoading;
    this.textLoading = textLoading;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    // A supported proxy result replaces rootLayout as the returned root.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerTextviewLoadingLayoutBinding.class, 87899);
    if (result.isSupported) {
      return (RoundConstraintLayout) result.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ChatAnswerTextviewLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is boxed so it can be passed as an object argument alongside the inflater and
    // parent.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerTextviewLoadingLayoutBinding.class, 87904);
    if (result.isSupported) {
      return (ChatAnswerTextviewLoadingLayoutBinding) result.result;
    }
    // Inflating with false lets parent supply layout params without attaching. When attachToParent
    // is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.chat_answer_textview_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerTextviewLoadingLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerTextviewLoadingLayoutBinding.class, 87905);
    if (result.isSupported) {
      return (ChatAnswerTextviewLoadingLayoutBinding) result.result;
    }
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a RoundConstraintLayout throws
      // ClassCastException rather than the missing-view exception.
      RoundConstraintLayout rootView2 = (RoundConstraintLayout) rootView;

      // Lookups run in this fixed order, so if both children are absent the message names
      // lottie_loading.
      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.text_loading;
      RoundTextView textLoading = ViewBindings.findChildViewById(rootView, id);
      if (textLoading == null) {
        break missingId;
      }

      return new ChatAnswerTextviewLoadingLayoutBinding((RoundConstraintLayout) rootView, rootView2,
          lottieLoading, textLoading);
    }
    // id still holds the last id tried, which is the first one not found. For example, when only
    // the text view is absent, the message ends with the resource name of text_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
