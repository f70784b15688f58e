/*
 * Binds one text-selection menu entry. bind() finds the icon image and the name text under a
 * LinearLayout root and builds the binding from them, and getRoot() returns the root. In both
 * methods PatchProxy is consulted first, and its result is used instead whenever it reports
 * isSupported.
 */
package com.qualenex.diandian.textselection.core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.textselection.core.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LibTextSelectionMenuItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  public LibTextSelectionMenuItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
PatchProxyResult __patchResult = PatchProxy.proxy0Para(this, LibTextSelectionMenuItemBinding.class, 1416);if (__patchResult.isSupported){return (LinearLayout) __patchResult.result;} {
    return rootView;
  }}

  @NonNull
  public static LibTextSelectionMenuItemBinding bind(@NonNull View rootView) {
PatchProxyResult __patchResult = PatchProxy.proxy1Para(rootView, null, LibTextSelectionMenuItemBinding.class, 1419);if (__patchResult.isSupported){return (LibTextSelectionMenuItemBinding) __patchResult.result;} {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The icon is checked before the name, so when both are absent the exception names iv_icon.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here rather than the missing-view
      // NullPointerException.
      return new LibTextSelectionMenuItemBinding((LinearLayout) rootView, ivIcon, tvName);
    }
    // getResourceName gives a package:type/entry string, for example ending in id/tv_name when
    // only the name view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }}
}
