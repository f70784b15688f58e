/*
 * Binds the chat time layout, a ConstraintLayout root holding a single time text view, found by id
 * when bound. inflate and bind each try PatchProxy first and use its result when it reports
 * support; otherwise inflate builds the tree and hands it to bind.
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

public class ChatTimeLayoutBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The only child looked up; bind fails if it is absent.
   */
  @NonNull
  public final TextView tvTime;

  public ChatTimeLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ChatTimeLayoutBinding.class, 88103);
    if (result.isSupported) return (ConstraintLayout) result.result;
    return rootView;
  }

  @NonNull
  public static ChatTimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatTimeLayoutBinding.class, 88105);
    if (result.isSupported) return (ChatTimeLayoutBinding) result.result;
    // The parent only supplies layout parameters here; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_time_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTimeLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatTimeLayoutBinding.class, 88106);
    if (result.isSupported) return (ChatTimeLayoutBinding) result.result;
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_time;
      // Searches beneath the root, so a root that itself carries tv_time does not satisfy this
      // lookup.
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a ConstraintLayout.
      return new ChatTimeLayoutBinding((ConstraintLayout) rootView, tvTime);
    }
    // Reached only through the break above, with id still set to R.id.tv_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
