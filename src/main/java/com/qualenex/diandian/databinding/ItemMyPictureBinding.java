/*
 * Holds typed references to the views of the item_my_picture layout: a square frame root and the
 * single image view inside it. inflate builds the view tree from the layout and passes it to bind.
 * bind finds the image child by id and throws an exception naming the id when that child is
 * missing. Each public method first offers the call to PatchProxy and returns the proxy's result
 * instead when the proxy reports it as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.godcamera.widget.SquareFrameLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemMyPictureBinding implements ViewBinding {
  @NonNull
  public final SquareFrameLayout rootView;

  @NonNull
  public final GlideImageView ivPicture;

  public ItemMyPictureBinding(@NonNull SquareFrameLayout rootView,
      @NonNull GlideImageView ivPicture) {
    this.rootView = rootView;
    this.ivPicture = ivPicture;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemMyPictureBinding.class, 87188);
    if (proxyResult.isSupported) {
      return (SquareFrameLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemMyPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemMyPictureBinding.class, 87190);
    if (proxyResult.isSupported) {
      return (ItemMyPictureBinding)proxyResult.result;
    }
    // Passing parent with attach set to false lets the inflater derive layout parameters from
    // parent, while the flag alone decides attaching; with attachToParent true, parent must not be
    // null because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_my_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyPictureBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemMyPictureBinding.class, 87191);
    if (proxyResult.isSupported) {
      return (ItemMyPictureBinding)proxyResult.result;
    }
    int id;
    // id is set before the lookup so that, after a break, it still holds the id that was not
    // found.
    missingId: {
      id = R.id.iv_picture;
      GlideImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      // The root must be a SquareFrameLayout, or this cast throws ClassCastException.
      return new ItemMyPictureBinding((SquareFrameLayout) rootView, ivPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
