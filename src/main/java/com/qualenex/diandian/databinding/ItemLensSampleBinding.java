/*
 * Exposes the sample image of R.layout.item_lens_sample inside a FrameLayout root. inflate builds
 * the tree and calls bind, which finds the image by id and throws naming the id when it is absent.
 * getRoot, inflate and bind each return PatchProxy's result instead whenever isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemLensSampleBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView sampleImage;

  public ItemLensSampleBinding(@NonNull FrameLayout rootView, @NonNull ImageView sampleImage) {
    this.rootView = rootView;
    this.sampleImage = sampleImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemLensSampleBinding.class, 87306);
    if(proxyResult.isSupported){
        return (FrameLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemLensSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A supported result is returned as the binding and the layout is never inflated.
    PatchProxyResult proxyResult =  PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemLensSampleBinding.class, 87308);
    if(proxyResult.isSupported){
        return (ItemLensSampleBinding)proxyResult.result;
    }
    // The parent gives layout params only; attaching is done below, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_lens_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLensSampleBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, ItemLensSampleBinding.class, 87311);
    if(proxyResult.isSupported){
        return (ItemLensSampleBinding)proxyResult.result;
    }
    int id;
    missingId: {
      // The sole lookup, so any break reports the ivSample id.
      id = R.id.ivSample;
      ImageView sampleImage = ViewBindings.findChildViewById(rootView, id);
      if (sampleImage == null) {
        break missingId;
      }

      return new ItemLensSampleBinding((FrameLayout) rootView, sampleImage);
    }
    // The message ends with the full resource name, such as package:id/ivSample.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
