/*
 * Binds the chat_answer_map_rn_view layout, whose root is a RelativeLayout, to typed fields
 * holding that root and its single DianDianReactNativeMapView child. inflate builds the tree and
 * hands it to bind. bind looks up the one child and throws if it is absent. Each public method
 * first defers to PatchProxy and returns its result when it is marked supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.qualenex.diandian.widget.DianDianReactNativeMapView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAnswerMapRnViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final DianDianReactNativeMapView chatAnswerMapRnView;

  public ChatAnswerMapRnViewBinding(@NonNull RelativeLayout root,
      @NonNull DianDianReactNativeMapView chatAnswerMapRnView) {
    this.root = root;
    this.chatAnswerMapRnView = chatAnswerMapRnView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The stored root is returned unless the proxy marks its own result as supported.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatAnswerMapRnViewBinding.class, 87963);
    if (proxyResult.isSupported) {
        return (RelativeLayout)proxyResult.result;
      }
    return root;
  }

  @NonNull
  public static ChatAnswerMapRnViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerMapRnViewBinding.class, 87965);
    if (proxyResult.isSupported) {
        return (ChatAnswerMapRnViewBinding)proxyResult.result;
      }
    // The root is inflated without attaching so that the parent's layout params apply. The add is
    // done by hand below.
    View root = inflater.inflate(R.layout.chat_answer_map_rn_view, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerMapRnViewBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatAnswerMapRnViewBinding.class, 87966);
    if (proxyResult.isSupported) {
        return (ChatAnswerMapRnViewBinding)proxyResult.result;
      }
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // There is only one lookup, so the sole break path always reports chat_answer_map_rn_view.
    missingId: {
      id = R.id.chat_answer_map_rn_view;
      DianDianReactNativeMapView chatAnswerMapRnView = ViewBindings.findChildViewById(rootView, id);
      if (chatAnswerMapRnView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, and any other root type throws ClassCastException
      // here.
      return new ChatAnswerMapRnViewBinding((RelativeLayout) rootView, chatAnswerMapRnView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
