/*
 * Binds the outfit save action sheet layout to typed fields. inflate inflates the layout and
 * passes its root to bind. bind finds the cancel, divider and save views by id and builds the
 * binding, or throws naming the first id it cannot find.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dots.component.R;

/**
 * Holds the views of the outfit save action sheet (dots_outfit_save_actionsheet): save, divider
 * and cancel.
 */
public class DotsOutfitSaveActionsheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView save;

  public DotsOutfitSaveActionsheetBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull View divider, @NonNull TextView save) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.divider = divider;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DotsOutfitSaveActionsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DotsOutfitSaveActionsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand only when asked, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dots_outfit_save_actionsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DotsOutfitSaveActionsheetBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits at the first missing view, leaving id set to that view's id for the
    // error message.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // The cast assumes the layout's root view is a LinearLayout.
      return new DotsOutfitSaveActionsheetBinding((LinearLayout) rootView, cancel, divider, save);
    }
    // For example, a missing save view gives a message ending in the save id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
