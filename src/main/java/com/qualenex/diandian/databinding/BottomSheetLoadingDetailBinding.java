/*
 * Binds the loading-detail bottom sheet, whose ConstraintLayout root holds a back image, drag
 * indicator, empty-state container, content list and title views. inflate builds the tree from
 * R.layout.bottom_sheet_loading_detail without attaching, optionally adds it to the parent, then
 * delegates to bind. bind resolves the six child ids in a fixed order and either constructs the
 * binding or throws naming the first id not found. Every public method checks PatchProxy first and
 * returns its result when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class BottomSheetLoadingDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final GlideImageView backImage;

  @NonNull
  public final View dragIndicator;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final FrameLayout titleContainer;

  @NonNull
  public final TextView titleText;

  public BottomSheetLoadingDetailBinding(@NonNull ConstraintLayout root,
      @NonNull GlideImageView backImage, @NonNull View dragIndicator,
      @NonNull LinearLayout emptyStateContainer, @NonNull RecyclerView contentList,
      @NonNull FrameLayout titleContainer, @NonNull TextView titleText) {
    this.root = root;
    this.backImage = backImage;
    this.dragIndicator = dragIndicator;
    this.emptyStateContainer = emptyStateContainer;
    this.contentList = contentList;
    this.titleContainer = titleContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported proxy result replaces the stored root; otherwise the field set by the
    // constructor is returned.
    PatchProxyResult result = PatchProxy.proxy0Para(this, BottomSheetLoadingDetailBinding.class, 87805);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return root;
  }

  @NonNull
  public static BottomSheetLoadingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        BottomSheetLoadingDetailBinding.class, 87808);
    if (result.isSupported) {
      return (BottomSheetLoadingDetailBinding) result.result;
    }
    View root = inflater.inflate(R.layout.bottom_sheet_loading_detail, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLoadingDetailBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, BottomSheetLoadingDetailBinding.class, 87809);
    if (result.isSupported) {
      return (BottomSheetLoadingDetailBinding) result.result;
    }
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Order decides which id is reported: if both back and tv_title are absent, the break happens
    // at R.id.back, so the message names back.
    missingId: {
      id = R.id.back;
      GlideImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.drag_indicator;
      View dragIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicator == null) {
        break missingId;
      }

      id = R.id.empty_state_container;
      LinearLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContainer == null) {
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

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a ConstraintLayout, since
      // bind only checks rootView for children.
      return new BottomSheetLoadingDetailBinding((ConstraintLayout) rootView, backImage,
          dragIndicator, emptyStateContainer, contentList, titleContainer, titleText);
    }
    // getResourceName converts the id left in id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
