/*
 * Holds typed references to the views of the explore bottom-sheet layout. inflate builds the view
 * tree from the layout resource and hands its root to bind. bind finds each required child by id,
 * wraps the included toolbar in its own binding, and passes everything to the constructor, whose
 * final fields keep the references. Every method first asks PatchProxy for a result; when
 * isSupported is set, that result is returned and the rest of the body is skipped. A missing
 * required view makes bind throw rather than return a partly filled binding.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DialogExploreBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout errorLayout;

  @NonNull
  public final GlideImageView errorImage;

  @NonNull
  public final GlideImageView loadingImage;

  @NonNull
  public final LinearLayout poiSection;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The included toolbar is stored as its own binding, so its views are reached through that
   * object rather than directly.
   */
  @NonNull
  public final LayoutBottomSheetToolbarBinding toolbarLayout;

  @NonNull
  public final TextView errorMessage;

  public DialogExploreBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout errorLayout, @NonNull GlideImageView errorImage,
      @NonNull GlideImageView loadingImage, @NonNull LinearLayout poiSection,
      @NonNull ConstraintLayout loadingLayout, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull LayoutBottomSheetToolbarBinding toolbarLayout,
      @NonNull TextView errorMessage) {
    this.rootView = rootView;
    this.errorLayout = errorLayout;
    this.errorImage = errorImage;
    this.loadingImage = loadingImage;
    this.poiSection = poiSection;
    this.loadingLayout = loadingLayout;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.toolbarLayout = toolbarLayout;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Each method passes its own constant with this call; a supported proxy result is cast and
    // returned in place of rootView.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DialogExploreBottomSheetBinding.class, 87748);
    if (proxyResult.isSupported) {
        return (LinearLayout) proxyResult.result;
    }

    return rootView;
  }

  @NonNull
  public static DialogExploreBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogExploreBottomSheetBinding.class, 87750);
    if (proxyResult.isSupported) {
        return (DialogExploreBottomSheetBinding) proxyResult.result;
    }

    // Passing parent with attachToParent false lets the inflater take layout params from parent
    // without attaching, so the root's layout attributes apply whether or not it is attached
    // later.
    View root = inflater.inflate(R.layout.dialog_explore_bottom_sheet, parent, false);
    // Attaching is a separate step, so bind always receives the inflated root itself; when
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExploreBottomSheetBinding bind(@NonNull View rootView) {

    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DialogExploreBottomSheetBinding.class, 87751);
    if (proxyResult.isSupported) {
        return (DialogExploreBottomSheetBinding) proxyResult.result;
    }

    // On the first missing view, leave the block and report its resource name.
    int id;
    // Each step sets id before its lookup, so id still holds the absent view's id when the block
    // is left. For example, if giv_error and giv_loading are both missing, only giv_error is
    // reported.
    missingId: {
      id = R.id.error_layout;
      ConstraintLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.giv_error;
      GlideImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.giv_loading;
      GlideImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.ll_poi_section;
      LinearLayout poiSection = ViewBindings.findChildViewById(rootView, id);
      if (poiSection == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      ConstraintLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // This runs only after the toolbar view was found, so bind is never handed null here.
      LayoutBottomSheetToolbarBinding binding_toolbarLayout = LayoutBottomSheetToolbarBinding.bind(toolbarLayout);

      id = R.id.tv_error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a LinearLayout, and it runs only once all nine
      // children were found.
      return new DialogExploreBottomSheetBinding((LinearLayout) rootView, errorLayout, errorImage,
          loadingImage, poiSection, loadingLayout, recyclerView, scrollView, binding_toolbarLayout,
          errorMessage);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
