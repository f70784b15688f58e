/*
 * Binds the collect bottom bar layout: a ConstraintLayout root holding a blur background, a shadow
 * layout and a collect text. inflate creates the view tree and hands its root to bind. bind finds
 * the three children by id, returns a binding only when all exist, and otherwise throws naming the
 * first absent id. getRoot, inflate and bind each defer to a supported PatchProxy result before
 * their own logic.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.diandian.R;
import com.lorvodex.redview.blurview.ShapeBlurView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ContentCollectBottomLayoutBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Blur view found by id under the root.
   */
  @NonNull
  public final ShapeBlurView blurBackground;

  /**
   * Shadow container found by id under the root.
   */
  @NonNull
  public final ShadowLayout showCollectLayout;

  @NonNull
  public final TextView tvCollect;

  public ContentCollectBottomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeBlurView blurBackground, @NonNull ShadowLayout showCollectLayout,
      @NonNull TextView tvCollect) {
    this.rootView = rootView;
    this.blurBackground = blurBackground;
    this.showCollectLayout = showCollectLayout;
    this.tvCollect = tvCollect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ContentCollectBottomLayoutBinding.class, 88724);
    if (result.isSupported) return (ConstraintLayout) result.result;
    return rootView;
  }

  @NonNull
  public static ContentCollectBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ContentCollectBottomLayoutBinding.class, 88726);
    if (result.isSupported) return (ContentCollectBottomLayoutBinding) result.result;
    // The parent only supplies layout parameters here; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content_collect_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCollectBottomLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ContentCollectBottomLayoutBinding.class, 88727);
    if (result.isSupported) return (ContentCollectBottomLayoutBinding) result.result;
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so a missing blur_background is reported ahead of any other missing child.
      id = R.id.blur_background;
      ShapeBlurView blurBackground = ViewBindings.findChildViewById(rootView, id);
      if (blurBackground == null) {
        break missingId;
      }

      id = R.id.show_collect_layout;
      ShadowLayout showCollectLayout = ViewBindings.findChildViewById(rootView, id);
      if (showCollectLayout == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new ContentCollectBottomLayoutBinding((ConstraintLayout) rootView, blurBackground,
          showCollectLayout, tvCollect);
    }
    // For example, with blur_background and show_collect_layout found but tv_collect absent, id
    // holds R.id.tv_collect and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
