/*
 * Binds the one-tap login layout's views: inflate builds the layout and hands its root to bind,
 * which finds the phone_login text view and wraps both in this holder. If that lookup fails, bind
 * throws a NullPointerException naming the missing id, so a layout that drops or renames that view
 * fails at inflation rather than at first use.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.activity_fast_login: the one-tap login page and its phone login entry.
 */
public final class ActivityFastLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView phoneLogin;

  @Nullable
  public LifecycleOwner lifecycleOwner;

  public ActivityFastLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView phoneLogin) {
    this.rootView = rootView;
    this.phoneLogin = phoneLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFastLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFastLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies the root's layout params while attachToRoot stays false; the root is
    // added by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_fast_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFastLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.phone_login;
      TextView phoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (phoneLogin == null) {
        break missingId;
      }

      return new ActivityFastLoginBinding((ConstraintLayout) rootView, phoneLogin);
    }
    // id still holds the lookup that failed, since the break skips any later assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
