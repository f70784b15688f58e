/*
 * Binds the activity_note_web_view layout: a ConstraintLayout root holding an ImageView, a
 * ProgressBar, a ConstraintLayout and a WebView. inflate creates the tree from the layout and
 * hands it to bind, which resolves the four child ids in order and throws, naming the first absent
 * one; getRoot returns the stored root. Each of these methods first consults PatchProxy and
 * returns its result when it is marked supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityNoteWebViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final WebView webView;

  /**
   * Keeps the five views without checks; bind supplies them only after confirming each is
   * non-null.
   */
  public ActivityNoteWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout titleLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.progressBar = progressBar;
    this.titleLayout = titleLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported PatchProxy result is returned in place of rootView and must be a
    // ConstraintLayout.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityNoteWebViewBinding.class, 87764);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityNoteWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityNoteWebViewBinding.class, 87767);
    if (result.isSupported) {
      return (ActivityNoteWebViewBinding) result.result;
    }
    // Equivalent to inflate(inflater, null, false): the root is created detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoteWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityNoteWebViewBinding.class, 87771);
    if (result.isSupported) {
      return (ActivityNoteWebViewBinding) result.result;
    }
    // attachToRoot is false so inflate returns the new root itself; the optional attach happens
    // via addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_note_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoteWebViewBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityNoteWebViewBinding.class, 87774);
    if (result.isSupported) {
      return (ActivityNoteWebViewBinding) result.result;
    }
    // On the first missing child view, break out with its id and fail below.
    int id;
    missingId: {
      // Lookup order is iv_close, progress_bar, title_layout, web_view. If the first two exist but
      // title_layout does not, id is left at title_layout and no later lookup runs.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_layout;
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the inflated root is a ConstraintLayout.
      return new ActivityNoteWebViewBinding((ConstraintLayout) rootView, ivClose, progressBar,
          titleLayout, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
