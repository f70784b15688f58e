/*
 * Binds the planning-detail bottom sheet: a ConstraintLayout root with a drag indicator, an error
 * area (layout, image, message), a content list, a title container, a time-left label and a title.
 * inflate loads R.layout.bottom_sheet_planning_detail unattached, adds it to the parent when
 * asked, and passes it to bind. bind looks up the eight children in order, stopping at the first
 * absent one and throwing with its resource name; when all are present it casts the root and calls
 * the constructor. PatchProxy is consulted at the top of getRoot, inflate and bind, and a
 * supported result is returned unchanged.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class BottomSheetPlanningDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View dragIndicator;

  @NonNull
  public final ConstraintLayout errorLayout;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final FrameLayout titleContainer;

  @NonNull
  public final TextView errorMessageText;

  @NonNull
  public final TextView timeLeftText;

  @NonNull
  public final TextView titleText;

  /**
   * Stores arguments as given; bind supplies them after null-checking every child, so the fields
   * hold the views of one inflated tree.
   */
  public BottomSheetPlanningDetailBinding(@NonNull ConstraintLayout root,
      @NonNull View dragIndicator, @NonNull ConstraintLayout errorLayout,
      @NonNull ImageView errorImage, @NonNull RecyclerView contentList,
      @NonNull FrameLayout titleContainer, @NonNull TextView errorMessageText,
      @NonNull TextView timeLeftText, @NonNull TextView titleText) {
    this.root = root;
    this.dragIndicator = dragIndicator;
    this.errorLayout = errorLayout;
    this.errorImage = errorImage;
    this.contentList = contentList;
    this.titleContainer = titleContainer;
    this.errorMessageText = errorMessageText;
    this.timeLeftText = timeLeftText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, BottomSheetPlanningDetailBinding.class, 87613);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return root;
  }

  @NonNull
  public static BottomSheetPlanningDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Boxing attachToParent lets it pass through proxy3Para's object parameters; a supported
    // result skips inflation and binding.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        BottomSheetPlanningDetailBinding.class, 87615);
    if (result.isSupported) {
      return (BottomSheetPlanningDetailBinding) result.result;
    }
    View root = inflater.inflate(R.layout.bottom_sheet_planning_detail, parent, false);
    // Needs a non-null parent; a null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPlanningDetailBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, BottomSheetPlanningDetailBinding.class, 87616);
    if (result.isSupported) {
      return (BottomSheetPlanningDetailBinding) result.result;
    }
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // id is overwritten before each lookup, so after a break it still holds the failing one; e.g.
    // missing giv_error and tv_title together yields R.id.giv_error.
    missingId: {
      id = R.id.drag_indicator;
      View dragIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicator == null) {
        break missingId;
      }

      id = R.id.error_layout;
      ConstraintLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.giv_error;
      // findChildViewById is generic, so the declared type ImageView decides the cast; a view of
      // an unrelated class under this id throws ClassCastException at this assignment.
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.title_container;
      FrameLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView errorMessageText = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageText == null) {
        break missingId;
      }

      id = R.id.tv_time_left;
      TextView timeLeftText = ViewBindings.findChildViewById(rootView, id);
      if (timeLeftText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new BottomSheetPlanningDetailBinding((ConstraintLayout) rootView, dragIndicator,
          errorLayout, errorImage, contentList, titleContainer, errorMessageText, timeLeftText,
          titleText);
    }
    // Only reached via break; the message uses the resource entry name rather than the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
