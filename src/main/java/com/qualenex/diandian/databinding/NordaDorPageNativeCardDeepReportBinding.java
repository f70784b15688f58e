/*
 * Turns the deep-report card layout into a binding whose root is a ConstraintLayout and which has
 * seven required children: a view-report button, two cover containers, front and back cover
 * images, and title and summary texts. inflate creates the tree from
 * R.layout.dots_agent_page_native_card_deep_report and hands the root to bind. bind resolves each
 * child by id and either builds the instance or throws for the first id it cannot find. Each
 * static method and getRoot first ask PatchProxy and return its result whenever isSupported is
 * true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundFrameLayout;

public class NordaDorPageNativeCardDeepReportBinding implements ViewBinding {
  /**
   * The root is the view that bind received, cast to ConstraintLayout, and no child lookup finds
   * it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout btnViewReport;

  @NonNull
  public final FrameLayout flCoverContainer;

  @NonNull
  public final RoundFrameLayout flCoverFrontContainer;

  @NonNull
  public final GlideImageView ivCoverBack;

  @NonNull
  public final GlideImageView ivCoverFront;

  @NonNull
  public final LineHeightTextView tvReportSummary;

  @NonNull
  public final LineHeightTextView tvReportTitle;

  /**
   * Assigns the eight references in order with no null checks; bind is the path that guarantees
   * they are present.
   */
  public NordaDorPageNativeCardDeepReportBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout btnViewReport, @NonNull FrameLayout flCoverContainer,
      @NonNull RoundFrameLayout flCoverFrontContainer, @NonNull GlideImageView ivCoverBack,
      @NonNull GlideImageView ivCoverFront, @NonNull LineHeightTextView tvReportSummary,
      @NonNull LineHeightTextView tvReportTitle) {
    this.rootLayout = rootLayout;
    this.btnViewReport = btnViewReport;
    this.flCoverContainer = flCoverContainer;
    this.flCoverFrontContainer = flCoverFrontContainer;
    this.ivCoverBack = ivCoverBack;
    this.ivCoverFront = ivCoverFront;
    this.tvReportSummary = tvReportSummary;
    this.tvReportTitle = tvReportTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // If the proxy declines, the stored rootLayout is returned unchanged.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageNativeCardDeepReportBinding.class, 88075);
    if (proxyResult.isSupported) {
      return (ConstraintLayout)proxyResult.result;
    } else {
      return this.rootLayout;
    }
  }

  @NonNull
  public static NordaDorPageNativeCardDeepReportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The proxy receives the three arguments, with the boolean boxed, and null for the instance,
    // since inflate is static.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        NordaDorPageNativeCardDeepReportBinding.class, 88077);
    if (proxyResult.isSupported) {
      return (NordaDorPageNativeCardDeepReportBinding)proxyResult.result;
    } else {
      // Passing parent with false lets the inflater derive layout params from parent while leaving
      // the view detached until the check below.
      View root = inflater.inflate(R.layout.dots_agent_page_native_card_deep_report, parent, false);
      if (attachToParent) {
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // without a check.
        parent.addView(root);
      }

      // Any missing child id surfaces from inflate as the same exception that bind throws.
      return bind(root);
    }
  }

  @NonNull
  public static NordaDorPageNativeCardDeepReportBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorPageNativeCardDeepReportBinding.class, 88078);
    if (proxyResult.isSupported) {
      return (NordaDorPageNativeCardDeepReportBinding)proxyResult.result;
    } else {
      // id tracks the id about to be looked up, so whichever lookup returns null leaves its own id
      // here for the error text.
      int id = R.id.btn_view_report;

      // The seven lookups run in a fixed order, and the first null result skips every later lookup
      // and falls through to the throw.
      LinearLayout btnViewReport = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
      if (btnViewReport != null) {
        id = R.id.fl_cover_container;
        FrameLayout flCoverContainer = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
        if (flCoverContainer != null) {
          id = R.id.fl_cover_front_container;
          RoundFrameLayout flCoverFrontContainer = (RoundFrameLayout)ViewBindings.findChildViewById(rootView, id);
          if (flCoverFrontContainer != null) {
            id = R.id.iv_cover_back;
            GlideImageView ivCoverBack = (GlideImageView)ViewBindings.findChildViewById(rootView, id);
            if (ivCoverBack != null) {
              id = R.id.iv_cover_front;
              GlideImageView ivCoverFront = (GlideImageView)ViewBindings.findChildViewById(rootView, id);
              if (ivCoverFront != null) {
                id = R.id.tv_report_summary;
                LineHeightTextView tvReportSummary = (LineHeightTextView)ViewBindings.findChildViewById(rootView, id);
                if (tvReportSummary != null) {
                  id = R.id.tv_report_title;
                  LineHeightTextView tvReportTitle = (LineHeightTextView)ViewBindings.findChildViewById(rootView, id);
                  if (tvReportTitle != null) {
                    // Reached only after all seven children are found; a root of any type other
                    // than ConstraintLayout makes the cast throw ClassCastException.
                    return new NordaDorPageNativeCardDeepReportBinding((ConstraintLayout)rootView, btnViewReport, flCoverContainer, flCoverFrontContainer, ivCoverBack, ivCoverFront, tvReportSummary, tvReportTitle);
                  }
                }
              }
            }
          }
        }
      }

      // Example: if btn_view_report, fl_cover_container and fl_cover_front_container resolve but
      // iv_cover_back does not, id holds R.id.iv_cover_back, and its full resource name ends the
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
