/*
 * Binds chat_divider_layout, exposing its ConstraintLayout root and one TextView child. inflate
 * builds the tree from the resource and hands it to bind, which finds the text_view child by id
 * and throws if it is absent. Every public method first returns the PatchProxy result when the
 * proxy reports the call as supported.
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

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatDividerLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textView;

  public ChatDividerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatDividerLayoutBinding.class, 88026);
    if (proxyResult.isSupported) {
      return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ChatDividerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatDividerLayoutBinding.class, 88028);
    if (proxyResult.isSupported) {
      return (ChatDividerLayoutBinding)proxyResult.result;
    }
    // The view is attached by hand after inflation, so parent only supplies layout params unless
    // attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.chat_divider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDividerLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatDividerLayoutBinding.class, 88029);
    if (proxyResult.isSupported) {
      return (ChatDividerLayoutBinding)proxyResult.result;
    }
    // id keeps the id last looked up, so the exception can name it after the break.
    int id;
    missingId: {
      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after text_view is found, and it throws
      // ClassCastException for any other root type.
      return new ChatDividerLayoutBinding((ConstraintLayout) rootView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
