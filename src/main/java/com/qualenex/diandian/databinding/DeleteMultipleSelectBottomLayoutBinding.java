/*
 * Wraps a ConstraintLayout root that holds a ShapeBlurView background and a RoundTextView delete
 * button. bind checks R.id.blur_background and then R.id.btn_delete, and throws a
 * NullPointerException naming the first one missing. Otherwise it builds the binding with the root
 * cast to ConstraintLayout. Callers pass an already inflated view to bind. getRoot and bind first
 * defer to PatchProxy when it reports a supported result.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.redview.blurview.ShapeBlurView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class DeleteMultipleSelectBottomLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeBlurView blurBackground;

  @NonNull
  public final RoundTextView deleteButton;

  /**
   * Not a separate child: bind passes the cast root for both rootView and this field, so the two
   * are the same object.
   */
  @NonNull
  public final ConstraintLayout bottomLayout;

  public DeleteMultipleSelectBottomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeBlurView blurBackground, @NonNull RoundTextView deleteButton,
      @NonNull ConstraintLayout bottomLayout) {
    this.rootView = rootView;
    this.blurBackground = blurBackground;
    this.deleteButton = deleteButton;
    this.bottomLayout = bottomLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, DeleteMultipleSelectBottomLayoutBinding.class, 88820);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static DeleteMultipleSelectBottomLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DeleteMultipleSelectBottomLayoutBinding.class,
        88823);
    if (result.isSupported) {
      return (DeleteMultipleSelectBottomLayoutBinding) result.result;
    }
    int id;
    missingId: {
      id = R.id.blur_background;
      ShapeBlurView blurBackground = ViewBindings.findChildViewById(rootView, id);
      if (blurBackground == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      RoundTextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // The root doubles as bottomLayout. The cast throws ClassCastException if the passed view is
      // not a ConstraintLayout, and runs only after both lookups succeed.
      ConstraintLayout bottomLayout = (ConstraintLayout) rootView;
      return new DeleteMultipleSelectBottomLayoutBinding(bottomLayout, blurBackground,
          deleteButton, bottomLayout);
    }
    // id still holds the lookup that broke out of the block, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
