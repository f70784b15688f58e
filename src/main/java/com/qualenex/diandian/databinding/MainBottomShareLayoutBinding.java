/*
 * Exposes a constraint-layout root and two share-type button views as public, reassignable fields;
 * getRoot returns whatever rootView currently holds.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MainBottomShareLayoutBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public View shareTypeOneButton;

  @NonNull
  public View shareTypeTwoButton;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
