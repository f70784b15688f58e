/*
 * Binds chat_default_layout, whose only referenced view is its ConstraintLayout root, exposed both
 * as rootView and as rootLayout. inflate builds the tree and passes it to bind, which wraps the
 * root without any child lookup. Each public method first defers to PatchProxy when the proxy
 * reports the call as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatDefaultLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  public ChatDefaultLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatDefaultLayoutBinding.class, 87644);
    if (proxyResult.isSupported) {
      return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ChatDefaultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatDefaultLayoutBinding.class, 87648);
    if (proxyResult.isSupported) {
      return (ChatDefaultLayoutBinding)proxyResult.result;
    }
    // parent, when given, only supplies layout params here. It must be non-null if attachToParent
    // is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.chat_default_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDefaultLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatDefaultLayoutBinding.class, 87650);
    if (proxyResult.isSupported) {
      return (ChatDefaultLayoutBinding)proxyResult.result;
    }
    // No child is looked up, so the only failure checked here is a null root, reported with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    return new ChatDefaultLayoutBinding((ConstraintLayout) rootView, rootLayout);
  }
}
