/*
 * Binds chat_dr_retry_hint_layout, a LinearLayout root holding a hint container and two
 * TextTokenCustomView children. inflate creates the tree and passes it to bind. bind resolves
 * hint_container, hint_retry_btn and hint_text in that order and builds the binding, or throws
 * naming the first id not found. Every public method first defers to PatchProxy and returns its
 * result when the call is reported as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

public class ChatDrRetryHintLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout hintContainer;

  @NonNull
  public final TextTokenCustomView hintRetryBtn;

  @NonNull
  public final TextTokenCustomView hintText;

  /**
   * Same object as rootView: bind takes it from the root cast, not from an id lookup.
   */
  @NonNull
  public final LinearLayout rootLayout;

  public ChatDrRetryHintLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout hintContainer, @NonNull TextTokenCustomView hintRetryBtn,
      @NonNull TextTokenCustomView hintText, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.hintContainer = hintContainer;
    this.hintRetryBtn = hintRetryBtn;
    this.hintText = hintText;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatDrRetryHintLayoutBinding.class, 87215);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ChatDrRetryHintLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatDrRetryHintLayoutBinding.class, 87217);
    if (proxyResult.isSupported) {
      return (ChatDrRetryHintLayoutBinding)proxyResult.result;
    }
    // parent only provides layout params during inflation. It is added to only when attachToParent
    // is true and must then be non-null.
    View root = inflater.inflate(R.layout.chat_dr_retry_hint_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDrRetryHintLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatDrRetryHintLayoutBinding.class, 87218);
    if (proxyResult.isSupported) {
      return (ChatDrRetryHintLayoutBinding)proxyResult.result;
    }
    // Each step sets id before its lookup, so after a break id names the missing view. For
    // example, if hint_retry_btn is absent, the message carries its resource name and hint_text is
    // never looked up.
    int id;
    missingId: {
      id = R.id.hint_container;
      LinearLayout hintContainer = ViewBindings.findChildViewById(rootView, id);
      if (hintContainer == null) {
        break missingId;
      }

      id = R.id.hint_retry_btn;
      TextTokenCustomView hintRetryBtn = ViewBindings.findChildViewById(rootView, id);
      if (hintRetryBtn == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextTokenCustomView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Cast only after all three lookups succeed, so a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ChatDrRetryHintLayoutBinding((LinearLayout) rootView, hintContainer, hintRetryBtn,
          hintText, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
