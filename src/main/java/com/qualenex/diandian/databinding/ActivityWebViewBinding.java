/*
 * Binds the web view screen: a WebView with a load ProgressBar, a title area with a close image
 * and title text, and an offline panel with its own title and description. inflate builds the tree
 * from R.layout.activity_web_view and passes the root to bind. bind looks up the eight children in
 * declaration order and either returns the holder or throws, naming the first missing id. Each
 * method consults PatchProxy first and returns its result if isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView offlineDesc;

  @NonNull
  public final LinearLayout offlineLayout;

  @NonNull
  public final TextView offlineTitle;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleText;

  /**
   * This field is bound to the view whose id is webLoadProcess, so the layout must declare that
   * id, not one spelled like the field.
   */
  @NonNull
  public final ProgressBar webLoadProgress;

  @NonNull
  public final WebView webView;

  public ActivityWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeImage, @NonNull TextView offlineDesc,
      @NonNull LinearLayout offlineLayout, @NonNull TextView offlineTitle,
      @NonNull RelativeLayout titleLayout, @NonNull TextView titleText,
      @NonNull ProgressBar webLoadProgress, @NonNull WebView webView) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.offlineDesc = offlineDesc;
    this.offlineLayout = offlineLayout;
    this.offlineTitle = offlineTitle;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.webLoadProgress = webLoadProgress;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult ctrl=PatchProxy.proxy0Para(this,ActivityWebViewBinding.class,87605);
    if(ctrl.isSupported)
      return ((ConstraintLayout)ctrl.result);
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult ctrl=PatchProxy.proxy1Para(inflater,null,ActivityWebViewBinding.class,87606);
    if(ctrl.isSupported)
      return (ActivityWebViewBinding)ctrl.result;
    // Convenience form with no parent and no attach, so the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult ctrl=PatchProxy.proxy3Para(inflater,parent,new Boolean(attachToParent),null,ActivityWebViewBinding.class,87607);
    if(ctrl.isSupported)
      return (ActivityWebViewBinding)ctrl.result;
    // Inflating with attachToRoot false keeps the returned view as the layout root that bind
    // expects; the optional attach follows as a separate step.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    // When attachToParent is true, parent must be non-null despite its @Nullable mark, since
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    PatchProxyResult ctrl=PatchProxy.proxy1Para(rootView,null,ActivityWebViewBinding.class,87608);
    if(ctrl.isSupported)
      return (ActivityWebViewBinding)ctrl.result;
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup searches rootView's children, and the first null ends the chain, so later
      // views are never searched. For example, if closeImage is present and offlineDesc is
      // missing, the exception names offlineDesc.
      ImageView closeImage = ViewBindings.findChildViewById(rootView, R.id.closeImage);
      if (closeImage == null) {
        id = R.id.closeImage;
        break missingId;
      }

      TextView offlineDesc = ViewBindings.findChildViewById(rootView, R.id.offlineDesc);
      if (offlineDesc == null) {
        id = R.id.offlineDesc;
        break missingId;
      }

      LinearLayout offlineLayout = ViewBindings.findChildViewById(rootView, R.id.offlineLayout);
      if (offlineLayout == null) {
        id = R.id.offlineLayout;
        break missingId;
      }

      TextView offlineTitle = ViewBindings.findChildViewById(rootView, R.id.offlineTitle);
      if (offlineTitle == null) {
        id = R.id.offlineTitle;
        break missingId;
      }

      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, R.id.titleLayout);
      if (titleLayout == null) {
        id = R.id.titleLayout;
        break missingId;
      }

      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
      if (titleText == null) {
        id = R.id.titleText;
        break missingId;
      }

      ProgressBar webLoadProgress = ViewBindings.findChildViewById(rootView, R.id.webLoadProcess);
      if (webLoadProgress == null) {
        id = R.id.webLoadProcess;
        break missingId;
      }

      // webView is looked up last, so a layout missing both titleText and webView reports
      // titleText.
      WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
      if (webView == null) {
        id = R.id.webView;
        break missingId;
      }

      // All eight children were found; the cast still needs the root of activity_web_view to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new ActivityWebViewBinding((ConstraintLayout) rootView, closeImage, offlineDesc,
          offlineLayout, offlineTitle, titleLayout, titleText, webLoadProgress, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
