/*
 * Binds an already-built view whose root is a LinearLayout holding three ImageButtons and an
 * EditText. There is no inflate method; DotsOutfitPageBinding calls bind on the child it finds
 * under R.id.input. Because of that, a missing child here surfaces from inside the page's bind.
 * getRoot and bind defer to PatchProxy first, like the other bindings.
 */
package com.lorvodex.dots.component.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dots.component.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsOutfitInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton add;

  @NonNull
  public final ImageButton camera;

  @NonNull
  public final EditText draft;

  @NonNull
  public final ImageButton voice;

  public DotsOutfitInputBinding(@NonNull LinearLayout rootView, @NonNull ImageButton add,
      @NonNull ImageButton camera, @NonNull EditText draft, @NonNull ImageButton voice) {
    this.rootView = rootView;
    this.add = add;
    this.camera = camera;
    this.draft = draft;
    this.voice = voice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsOutfitInputBinding.class, 100135);
    if (proxyResult.isSupported) {
      return (LinearLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static DotsOutfitInputBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DotsOutfitInputBinding.class, 100138);
    if (proxyResult.isSupported) {
      return (DotsOutfitInputBinding) proxyResult.result;
    }
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it naming the first child not found.
    // Children are checked in the order add, camera, draft, voice; with camera and voice both
    // absent, the message names camera.
    missingId: {
      id = R.id.add;
      ImageButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.camera;
      ImageButton camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.draft;
      EditText draft = ViewBindings.findChildViewById(rootView, id);
      if (draft == null) {
        break missingId;
      }

      id = R.id.voice;
      ImageButton voice = ViewBindings.findChildViewById(rootView, id);
      if (voice == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout, so the view DotsOutfitPageBinding finds
      // under R.id.input must have that type.
      return new DotsOutfitInputBinding((LinearLayout) rootView, add, camera, draft, voice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
