/*
 * Binds the share detail page layout: a FrameLayout root holding content, error and history
 * containers, a toolbar with a title and close and share buttons, two jump buttons with icons and
 * text, and load-failed and record-deleted layouts. inflate builds the tree and hands it to bind.
 * bind resolves each child by id in a fixed sequence and stops at the first that is missing, using
 * that id to name it in a NullPointerException. The root is stored twice, as both rootView and
 * rootFrame. Every public method first gives PatchProxy the chance to answer, and returns its
 * result when that result is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundLinearLayout;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

public class NordaDorShareDetailPageActivityBinding implements ViewBinding {
  /**
   * Holds the same object as rootFrame, because bind passes the cast root into both constructor
   * slots.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Not a separate child lookup: bind sets this to the root view itself.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final FrameLayout errorPageContainer;

  @NonNull
  public final FrameLayout historyFragmentContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView shareButton;

  /**
   * jumpButton and jumpButtonI18n are two independent RoundLinearLayout children, and each has its
   * own icon and text fields.
   */
  @NonNull
  public final RoundLinearLayout jumpButton;

  @NonNull
  public final RoundLinearLayout jumpButtonI18n;

  @NonNull
  public final ImageView jumpButtonI18nIcon;

  @NonNull
  public final TextTokenCustomView jumpButtonI18nText;

  @NonNull
  public final ImageView jumpButtonIcon;

  @NonNull
  public final TextTokenCustomView jumpButtonText;

  @NonNull
  public final TextTokenCustomView jumpButtonTextPrefix;

  @NonNull
  public final LinearLayout loadFailedLayout;

  @NonNull
  public final LinearLayout loadFailedTextLayout;

  @NonNull
  public final LinearLayout recordDeletedLayout;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextTokenCustomView titleText;

  /**
   * Assigns the nineteen views to final fields without any checks; bind guarantees that every
   * argument is non-null.
   */
  public NordaDorShareDetailPageActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentContainer,
      @NonNull FrameLayout rootFrame, @NonNull FrameLayout errorPageContainer,
      @NonNull FrameLayout historyFragmentContainer, @NonNull ImageView closeButton,
      @NonNull ImageView shareButton, @NonNull RoundLinearLayout jumpButton,
      @NonNull RoundLinearLayout jumpButtonI18n, @NonNull ImageView jumpButtonI18nIcon,
      @NonNull TextTokenCustomView jumpButtonI18nText, @NonNull ImageView jumpButtonIcon,
      @NonNull TextTokenCustomView jumpButtonText,
      @NonNull TextTokenCustomView jumpButtonTextPrefix, @NonNull LinearLayout loadFailedLayout,
      @NonNull LinearLayout loadFailedTextLayout, @NonNull LinearLayout recordDeletedLayout,
      @NonNull ConstraintLayout toolbar, @NonNull TextTokenCustomView titleText) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.rootFrame = rootFrame;
    this.errorPageContainer = errorPageContainer;
    this.historyFragmentContainer = historyFragmentContainer;
    this.closeButton = closeButton;
    this.shareButton = shareButton;
    this.jumpButton = jumpButton;
    this.jumpButtonI18n = jumpButtonI18n;
    this.jumpButtonI18nIcon = jumpButtonI18nIcon;
    this.jumpButtonI18nText = jumpButtonI18nText;
    this.jumpButtonIcon = jumpButtonIcon;
    this.jumpButtonText = jumpButtonText;
    this.jumpButtonTextPrefix = jumpButtonTextPrefix;
    this.loadFailedLayout = loadFailedLayout;
    this.loadFailedTextLayout = loadFailedTextLayout;
    this.recordDeletedLayout = recordDeletedLayout;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorShareDetailPageActivityBinding.class, 88091);
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it without a
   * check.
   */
  @NonNull
  public static NordaDorShareDetailPageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        NordaDorShareDetailPageActivityBinding.class, 88093);
    if (proxyResult.isSupported) {
      return (NordaDorShareDetailPageActivityBinding) proxyResult.result;
    }
    // Inflating with attachToParent set to false still uses parent for layout params; attaching is
    // done afterwards, only on request.
    View root = inflater.inflate(R.layout.dots_agent_share_detail_page_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for the first missing child, or ClassCastException if the root
   * turns out not to be a FrameLayout once the first lookup succeeds.
   */
  @NonNull
  public static NordaDorShareDetailPageActivityBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorShareDetailPageActivityBinding.class,
        88094);
    if (proxyResult.isSupported) {
      return (NordaDorShareDetailPageActivityBinding) proxyResult.result;
    }
    // A missing child view leaves the block with its id for the error below.
    int id;
    // There are fifteen lookups, in this order: contentTerpsi, flErrorPage,
    // history_fragment_container, ivClose, ivShare, the jump button ids, llLoadFailed,
    // llLoadFailedText, llRecordDeleted, toolbar and tvTitle.
    missingId: {
      id = R.id.contentTerpsi;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The cast runs only after contentTerpsi is found. A root that is not a FrameLayout and also
      // lacks that child therefore produces the missing-view error, not a ClassCastException.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.flErrorPage;
      FrameLayout errorPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorPageContainer == null) {
        break missingId;
      }

      id = R.id.history_fragment_container;
      FrameLayout historyFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyFragmentContainer == null) {
        break missingId;
      }

      // For example, if every earlier view exists but ivClose does not, the block exits here with
      // id equal to R.id.ivClose, and the message names that resource.
      id = R.id.ivClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.jumpButton;
      RoundLinearLayout jumpButton = ViewBindings.findChildViewById(rootView, id);
      if (jumpButton == null) {
        break missingId;
      }

      id = R.id.jumpButtonI18n;
      RoundLinearLayout jumpButtonI18n = ViewBindings.findChildViewById(rootView, id);
      if (jumpButtonI18n == null) {
        break missingId;
      }

      id = R.id.jumpButtonI18nIcon;
      ImageView jumpButtonI18nIcon = ViewBindings.findChildViewById(rootView, id);
      if (jumpButtonI18nIcon == null) {
        break missingId;
      }

      id = R.id.jumpButtonI18nText;
      TextTokenCustomView jumpButtonI18nText = ViewBindings.findChildViewById(rootView, id);
      if (jumpButtonI18nText == null) {
        break missingId;
      }

      id = R.id.jumpButtonIcon;
      ImageView jumpButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (jumpButtonIcon == null) {
        break missingId;
      }

      id = R.id.jumpButtonText;
      TextTokenCustomView jumpButtonText = ViewBindings.findChildViewById(rootView, id);
      if (jumpButtonText == null) {
        break missingId;
      }

      id = R.id.jumpButtonTextPrefix;
      TextTokenCustomView jumpButtonTextPrefix = ViewBindings.findChildViewById(rootView, id);
      if (jumpButtonTextPrefix == null) {
        break missingId;
      }

      id = R.id.llLoadFailed;
      LinearLayout loadFailedLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadFailedLayout == null) {
        break missingId;
      }

      id = R.id.llLoadFailedText;
      LinearLayout loadFailedTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadFailedTextLayout == null) {
        break missingId;
      }

      id = R.id.llRecordDeleted;
      LinearLayout recordDeletedLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordDeletedLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // tvTitle is the last check, so reaching the return below means every required child was
      // found.
      id = R.id.tvTitle;
      TextTokenCustomView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootFrame fills both the rootView and the rootFrame parameters, so the two fields alias
      // one view.
      return new NordaDorShareDetailPageActivityBinding(rootFrame, contentContainer,
          rootFrame, errorPageContainer, historyFragmentContainer, closeButton, shareButton,
          jumpButton, jumpButtonI18n, jumpButtonI18nIcon, jumpButtonI18nText, jumpButtonIcon,
          jumpButtonText, jumpButtonTextPrefix, loadFailedLayout, loadFailedTextLayout,
          recordDeletedLayout, toolbar, titleText);
    }
    // getResourceName yields the full type/entry form, for example ending in id/tvTitle, which the
    // exception message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
