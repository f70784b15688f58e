/*
 * Exposes the input bar's root, text field, container and two GlideImageView buttons as public
 * fields. getRoot returns the root unless PatchProxy supplies a supported result first. Nothing in
 * the class assigns these fields, so they hold null until a caller stores views in them.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import com.qualenex.common.view.GlideImageView;
import android.widget.EditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainInputLayoutBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public EditText etInput;

  @NonNull
  public ConstraintLayout inputContainer;

  @NonNull
  public GlideImageView ivSend;

  @NonNull
  public GlideImageView ivDeepThink;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, MainInputLayoutBinding.class, 87730);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }
}
