/*
 * Binds the long-press collect menu layout, a FrameLayout root with an inner ConstraintLayout, a
 * Glide image view and a title text. The one-argument inflate delegates to the three-argument
 * form, which inflates the tree and passes it to bind. bind finds the three children by id and
 * throws a NullPointerException naming the first absent one. getRoot, both inflate overloads and
 * bind try PatchProxy first and return its result when it reports support.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class CollectLongPressMenuLayoutBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  /**
   * A child found by id, distinct from the FrameLayout root.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final GlideImageView givIcon;

  @NonNull
  public final TextView tvTitle;

  public CollectLongPressMenuLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull GlideImageView givIcon,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.givIcon = givIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, CollectLongPressMenuLayoutBinding.class, 87320);
    if (result.isSupported) return (FrameLayout) result.result;
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the returned root has no parent-supplied layout
   * parameters until it is added elsewhere.
   */
  @NonNull
  public static CollectLongPressMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, CollectLongPressMenuLayoutBinding.class, 87321);
    if (result.isSupported) return (CollectLongPressMenuLayoutBinding) result.result;
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectLongPressMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, CollectLongPressMenuLayoutBinding.class, 87322);
    if (result.isSupported) return (CollectLongPressMenuLayoutBinding) result.result;
    // The third argument is always false; attaching is done with addView below, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.collect_long_press_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectLongPressMenuLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, CollectLongPressMenuLayoutBinding.class, 87324);
    if (result.isSupported) return (CollectLongPressMenuLayoutBinding) result.result;
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Order of lookups fixes the error: when cl_root is absent the message names cl_root even if
      // giv_icon is absent too.
      id = R.id.cl_root;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.giv_icon;
      GlideImageView givIcon = ViewBindings.findChildViewById(rootView, id);
      if (givIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a FrameLayout.
      return new CollectLongPressMenuLayoutBinding((FrameLayout) rootView, clRoot, givIcon,
          tvTitle);
    }
    // Only reached by a break, so id is the first child not found under the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
