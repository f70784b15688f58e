/*
 * Builds the featured-note-list bottom sheet and collects its views. inflate creates the views
 * from the layout resource and passes the root to bind. bind finds the loading image and layout,
 * the recycler view, the scroll view and the included toolbar, then constructs the binding from
 * them. Every method first lets PatchProxy supply a result, and when isSupported is set it returns
 * that result without running the rest. bind throws on the first absent required view, so any
 * binding it returns has every field set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class DialogFeaturedNoteListBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final GlideImageView loadingImage;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Holds the included toolbar's own binding, which bind builds from the view with id
   * toolbar_layout.
   */
  @NonNull
  public final LayoutBottomSheetToolbarBinding toolbarLayout;

  public DialogFeaturedNoteListBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull GlideImageView loadingImage, @NonNull ConstraintLayout loadingLayout,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView,
      @NonNull LayoutBottomSheetToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.loadingImage = loadingImage;
    this.loadingLayout = loadingLayout;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {

    // A supported proxy result is returned in place of the stored rootView; otherwise the field is
    // returned as is.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DialogFeaturedNoteListBottomSheetBinding.class, 87259);
    if (proxyResult.isSupported) {
        return (LinearLayout) proxyResult.result;
    }

    return rootView;
  }

  @NonNull
  public static DialogFeaturedNoteListBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogFeaturedNoteListBottomSheetBinding.class, 87264);
    if (proxyResult.isSupported) {
        return (DialogFeaturedNoteListBottomSheetBinding) proxyResult.result;
    }

    // The root is inflated against parent without attaching, so it takes layout params from
    // parent. The addView below attaches it only when asked and throws NullPointerException if
    // parent is null.
    View root = inflater.inflate(R.layout.dialog_featured_note_list_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeaturedNoteListBottomSheetBinding bind(@NonNull View rootView) {

    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DialogFeaturedNoteListBottomSheetBinding.class,
        87266);
    if (proxyResult.isSupported) {
        return (DialogFeaturedNoteListBottomSheetBinding) proxyResult.result;
    }

    // On the first missing view, leave the block and report its resource name.
    int id;
    // id is set before each lookup, so after a break it names the first absent view, checked in
    // the order giv_loading, loading_layout, recycler_view, scroll_view, toolbar_layout.
    missingId: {
      id = R.id.giv_loading;
      GlideImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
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
      // This is reached only after the toolbar view is found, and the constructor gets the nested
      // binding rather than the raw view.
      LayoutBottomSheetToolbarBinding binding_toolbarLayout = LayoutBottomSheetToolbarBinding.bind(toolbarLayout);

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogFeaturedNoteListBottomSheetBinding((LinearLayout) rootView, loadingImage,
          loadingLayout, recyclerView, scrollView, binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
