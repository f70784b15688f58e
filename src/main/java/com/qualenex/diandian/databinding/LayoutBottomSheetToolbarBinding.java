/*
 * Binds a toolbar layout rooted at a FrameLayout, with a GlideImageView back control and a title
 * TextView. Only bind is offered, so the view tree must already exist. bind looks up back, then
 * tv_title, and either throws a NullPointerException naming the first absent id or returns the
 * binding. A supported PatchProxy result replaces each public method's own result.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutBottomSheetToolbarBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final GlideImageView back;

  @NonNull
  public final TextView tvTitle;

  public LayoutBottomSheetToolbarBinding(@NonNull FrameLayout rootView,
      @NonNull GlideImageView back, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.back = back;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  LayoutBottomSheetToolbarBinding.class, 87910);
    if (patchProxyResult.isSupported) return (FrameLayout) patchProxyResult.result;
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetToolbarBinding bind(@NonNull View rootView) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(rootView, null, LayoutBottomSheetToolbarBinding.class, 87913);
    if (patchProxyResult.isSupported) return (LayoutBottomSheetToolbarBinding) patchProxyResult.result;
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Because back is sought first, a layout lacking both children is reported as missing back.
    missingId: {
      id = R.id.back;
      GlideImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The FrameLayout cast follows both lookups, so a root of another type fails with
      // ClassCastException rather than the missing-id message.
      return new LayoutBottomSheetToolbarBinding((FrameLayout) rootView, back, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
