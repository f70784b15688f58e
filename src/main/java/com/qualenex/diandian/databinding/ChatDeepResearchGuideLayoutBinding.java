/*
 * Wraps the inflated chat_deep_research_guide_layout view tree and keeps typed references to its
 * root and eight child views found by id. inflate builds the tree from the layout resource and
 * hands it to bind. bind looks up each child and builds the binding through the constructor, and
 * callers then read the public final fields. Every public method first offers the call to
 * PatchProxy and returns the proxy's result instead when it reports the call as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.redview.textview.selection.TextSelectionLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;
import com.lorvodex.ui.roudview.RoundLinearLayout;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

public class ChatDeepResearchGuideLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundLinearLayout btnMakeGuide;

  @NonNull
  public final ConstraintLayout clGuideLayout;

  /**
   * Same object as rootView: bind takes it by casting the root, not by looking up an id.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final GlideImageView givAngle;

  @NonNull
  public final GlideImageView givSelect;

  @NonNull
  public final RoundConstraintLayout rclGuide;

  @NonNull
  public final TextSelectionLayout textSelectionLayout;

  @NonNull
  public final TextTokenCustomView tvButtonText;

  @NonNull
  public final LineHeightTextView tvGuideText;

  /**
   * Stores the given views as they are, with no lookup or null check, so any caller other than
   * bind must pass views that already match the layout.
   */
  public ChatDeepResearchGuideLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundLinearLayout btnMakeGuide, @NonNull ConstraintLayout clGuideLayout,
      @NonNull ConstraintLayout rootLayout, @NonNull GlideImageView givAngle,
      @NonNull GlideImageView givSelect, @NonNull RoundConstraintLayout rclGuide,
      @NonNull TextSelectionLayout textSelectionLayout, @NonNull TextTokenCustomView tvButtonText,
      @NonNull LineHeightTextView tvGuideText) {
    this.rootView = rootView;
    this.btnMakeGuide = btnMakeGuide;
    this.clGuideLayout = clGuideLayout;
    this.rootLayout = rootLayout;
    this.givAngle = givAngle;
    this.givSelect = givSelect;
    this.rclGuide = rclGuide;
    this.textSelectionLayout = textSelectionLayout;
    this.tvButtonText = tvButtonText;
    this.tvGuideText = tvGuideText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // When PatchProxy reports the call as supported, its result replaces the normal return of
    // rootView.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatDeepResearchGuideLayoutBinding.class, 87513);
    if (proxyResult.isSupported) {
      return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ChatDeepResearchGuideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatDeepResearchGuideLayoutBinding.class, 87515);
    if (proxyResult.isSupported) {
      return (ChatDeepResearchGuideLayoutBinding)proxyResult.result;
    }
    // Inflating with attachToParent false still lets parent supply layout params, and the view is
    // added afterwards only on request. parent must be non-null whenever attachToParent is true,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.chat_deep_research_guide_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDeepResearchGuideLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatDeepResearchGuideLayoutBinding.class, 87516);
    if (proxyResult.isSupported) {
      return (ChatDeepResearchGuideLayoutBinding)proxyResult.result;
    }
    // id is set before each lookup, so when the labelled block is left early it names the view
    // that was not found. The lookups run in order, so only the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btn_make_guide;
      // findChildViewById searches the views under rootView, not rootView itself. A null result
      // breaks out to the exception below.
      RoundLinearLayout btnMakeGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnMakeGuide == null) {
        break missingId;
      }

      id = R.id.cl_guide_layout;
      ConstraintLayout clGuideLayout = ViewBindings.findChildViewById(rootView, id);
      if (clGuideLayout == null) {
        break missingId;
      }

      // No lookup is needed here. The cast throws ClassCastException if the inflated root is not a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.giv_angle;
      GlideImageView givAngle = ViewBindings.findChildViewById(rootView, id);
      if (givAngle == null) {
        break missingId;
      }

      id = R.id.giv_select;
      GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
      if (givSelect == null) {
        break missingId;
      }

      id = R.id.rcl_guide;
      RoundConstraintLayout rclGuide = ViewBindings.findChildViewById(rootView, id);
      if (rclGuide == null) {
        break missingId;
      }

      id = R.id.text_selection_layout;
      TextSelectionLayout textSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (textSelectionLayout == null) {
        break missingId;
      }

      id = R.id.tv_button_text;
      TextTokenCustomView tvButtonText = ViewBindings.findChildViewById(rootView, id);
      if (tvButtonText == null) {
        break missingId;
      }

      id = R.id.tv_guide_text;
      LineHeightTextView tvGuideText = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideText == null) {
        break missingId;
      }

      return new ChatDeepResearchGuideLayoutBinding((ConstraintLayout) rootView, btnMakeGuide,
          clGuideLayout, rootLayout, givAngle, givSelect, rclGuide, textSelectionLayout,
          tvButtonText, tvGuideText);
    }
    // Reached only through a break. For example, if btn_make_guide is present but cl_guide_layout
    // is not, id still holds R.id.cl_guide_layout and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
