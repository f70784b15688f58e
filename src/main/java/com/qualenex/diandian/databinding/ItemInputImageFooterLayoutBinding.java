/*
 * Exposes the one image of R.layout.item_input_image_footer_layout, inside a RoundFrameLayout
 * root. inflate builds the tree and calls bind, which finds the image by id and throws naming the
 * id if it is absent. getRoot, inflate and bind each return PatchProxy's result in place of their
 * own whenever isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundFrameLayout;

public class ItemInputImageFooterLayoutBinding implements ViewBinding {
  @NonNull
  public final RoundFrameLayout rootView;

  /**
   * Typed as a plain ImageView, though bind finds it under the giv_image id.
   */
  @NonNull
  public final ImageView imageView;

  public ItemInputImageFooterLayoutBinding(@NonNull RoundFrameLayout rootView,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemInputImageFooterLayoutBinding.class, 87517);
    if(proxyResult.isSupported){
        return (RoundFrameLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemInputImageFooterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A supported PatchProxy result is returned directly and nothing is inflated.
    PatchProxyResult proxyResult =  PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemInputImageFooterLayoutBinding.class, 87519);
    if(proxyResult.isSupported){
        return (ItemInputImageFooterLayoutBinding)proxyResult.result;
    }
    // The parent supplies layout params only; attaching happens below when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_input_image_footer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInputImageFooterLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, ItemInputImageFooterLayoutBinding.class, 87520);
    if(proxyResult.isSupported){
        return (ItemInputImageFooterLayoutBinding)proxyResult.result;
    }
    int id;
    missingId: {
      // The only required child, so a break always reports giv_image.
      id = R.id.giv_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root must be a RoundFrameLayout or this cast throws ClassCastException.
      return new ItemInputImageFooterLayoutBinding((RoundFrameLayout) rootView, imageView);
    }
    // Builds a message ending in the full resource name, such as package:id/giv_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
