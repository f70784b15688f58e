/*
 * Holds typed references to the views of R.layout.dialog_new_observation_list_bottom_sheet under a
 * LinearLayout root: loading and error layouts with their images and message text, a RecyclerView,
 * a NestedScrollView, a shadow layout, the view-more controls, and an included toolbar. The
 * toolbar is exposed as its own LayoutBottomSheetToolbarBinding rather than as a raw view. Only
 * the three-argument inflate is offered, so every caller chooses the parent and the attach flag.
 * bind resolves fourteen children in a fixed order, builds the nested toolbar binding along the
 * way, and throws on the first child that is absent.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DialogNewObservationListBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound as a LinearLayout with its own id, separate from llViewMoreThinking; bind requires both
   * to be present.
   */
  @NonNull
  public final LinearLayout btnViewMoreThinking;

  @NonNull
  public final ConstraintLayout errorLayout;

  @NonNull
  public final GlideImageView givError;

  @NonNull
  public final GlideImageView givLoading;

  @NonNull
  public final ImageView ivThinkingArrow;

  @NonNull
  public final ImageView ivThinkingIcon;

  @NonNull
  public final LinearLayout llViewMoreThinking;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ShadowLayout richShadowLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The only field that holds another binding instead of a view. Its root is the view found under
   * R.id.toolbar_layout, and its own fields are filled by that class's bind.
   */
  @NonNull
  public final LayoutBottomSheetToolbarBinding toolbarLayout;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvViewMoreThinking;

  public DialogNewObservationListBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnViewMoreThinking, @NonNull ConstraintLayout errorLayout,
      @NonNull GlideImageView givError, @NonNull GlideImageView givLoading,
      @NonNull ImageView ivThinkingArrow, @NonNull ImageView ivThinkingIcon,
      @NonNull LinearLayout llViewMoreThinking, @NonNull ConstraintLayout loadingLayout,
      @NonNull RecyclerView recyclerView, @NonNull ShadowLayout richShadowLayout,
      @NonNull NestedScrollView scrollView, @NonNull LayoutBottomSheetToolbarBinding toolbarLayout,
      @NonNull TextView tvErrorMessage, @NonNull TextView tvViewMoreThinking) {
    this.rootView = rootView;
    this.btnViewMoreThinking = btnViewMoreThinking;
    this.errorLayout = errorLayout;
    this.givError = givError;
    this.givLoading = givLoading;
    this.ivThinkingArrow = ivThinkingArrow;
    this.ivThinkingIcon = ivThinkingIcon;
    this.llViewMoreThinking = llViewMoreThinking;
    this.loadingLayout = loadingLayout;
    this.recyclerView = recyclerView;
    this.richShadowLayout = richShadowLayout;
    this.scrollView = scrollView;
    this.toolbarLayout = toolbarLayout;
    this.tvErrorMessage = tvErrorMessage;
    this.tvViewMoreThinking = tvViewMoreThinking;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // A supported proxy result replaces the stored root; otherwise the LinearLayout captured at
    // construction is returned.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogNewObservationListBottomSheetBinding.class, 88119);
  if (proxy.isSupported) {
  return (LinearLayout) proxy.result;
  }

    return rootView;
  }

  @NonNull
  public static DialogNewObservationListBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is boxed so it can be passed to the proxy together with the other arguments
    // as an object.
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DialogNewObservationListBottomSheetBinding.class, 88122);
  if (proxy.isSupported) {
  return (DialogNewObservationListBottomSheetBinding) proxy.result;
  }

    // The inflater never attaches the root; addView runs only when attachToParent is true, which
    // needs a non-null parent or it throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_new_observation_list_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewObservationListBottomSheetBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogNewObservationListBottomSheetBinding.class, 88125);
  if (proxy.isSupported) {
  return (DialogNewObservationListBottomSheetBinding) proxy.result;
  }

    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the missing view,
    // which leads to the throw. Because lookups run in order, the earliest missing id, starting
    // with btn_view_more_thinking, is the one reported.
    missingId: {
      id = R.id.btn_view_more_thinking;
      LinearLayout btnViewMoreThinking = ViewBindings.findChildViewById(rootView, id);
      if (btnViewMoreThinking == null) {
        break missingId;
      }

      id = R.id.error_layout;
      ConstraintLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.giv_error;
      GlideImageView givError = ViewBindings.findChildViewById(rootView, id);
      if (givError == null) {
        break missingId;
      }

      id = R.id.giv_loading;
      GlideImageView givLoading = ViewBindings.findChildViewById(rootView, id);
      if (givLoading == null) {
        break missingId;
      }

      id = R.id.iv_thinking_arrow;
      ImageView ivThinkingArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivThinkingArrow == null) {
        break missingId;
      }

      id = R.id.iv_thinking_icon;
      ImageView ivThinkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivThinkingIcon == null) {
        break missingId;
      }

      id = R.id.ll_view_more_thinking;
      LinearLayout llViewMoreThinking = ViewBindings.findChildViewById(rootView, id);
      if (llViewMoreThinking == null) {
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

      id = R.id.rich_shadow_layout;
      ShadowLayout richShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (richShadowLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // As with every lookup here, a view with this id but of another class fails with
      // ClassCastException at this assignment instead of reaching the null check.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // The toolbar is first found as a plain View so that its absence is reported here under
      // toolbar_layout; only a view that was found is passed on to the nested bind.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested bind runs before the last two lookups, so any exception it throws propagates
      // out of this method before tv_error_message and tv_view_more_thinking are checked.
      LayoutBottomSheetToolbarBinding binding_toolbarLayout = LayoutBottomSheetToolbarBinding.bind(toolbarLayout);

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_view_more_thinking;
      TextView tvViewMoreThinking = ViewBindings.findChildViewById(rootView, id);
      if (tvViewMoreThinking == null) {
        break missingId;
      }

      // The nested toolbar binding, not the raw toolbar view, is stored. The root must be a
      // LinearLayout or this cast throws ClassCastException.
      return new DialogNewObservationListBottomSheetBinding((LinearLayout) rootView,
          btnViewMoreThinking, errorLayout, givError, givLoading, ivThinkingArrow, ivThinkingIcon,
          llViewMoreThinking, loadingLayout, recyclerView, richShadowLayout, scrollView,
          binding_toolbarLayout, tvErrorMessage, tvViewMoreThinking);
    }
    // Converts the recorded id of the first missing view into its resource name so the exception
    // message identifies it, for example one ending in id/scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
