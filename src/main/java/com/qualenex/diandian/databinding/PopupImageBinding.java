/*
 * Binds the popup_image layout into typed fields: a ShadowLayout root holding two TextViews with
 * ids tv_camera and tv_picture. Both inflate overloads build the view tree and hand its root to
 * bind, which can also be called directly on an already inflated view; bind finds each child by id
 * and either builds the binding or throws. Every public method first asks PatchProxy and returns
 * its result when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PopupImageBinding implements ViewBinding {
  @NonNull
  public final ShadowLayout rootView;

  @NonNull
  public final TextView cameraText;

  @NonNull
  public final TextView pictureText;

  /**
   * Stores the three views as given, with no checks; bind supplies the root and the two TextViews
   * it found.
   */
  public PopupImageBinding(@NonNull ShadowLayout rootView, @NonNull TextView cameraText,
      @NonNull TextView pictureText) {
    this.rootView = rootView;
    this.cameraText = cameraText;
    this.pictureText = pictureText;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PopupImageBinding.class ,87953);

      if (proxy.isSupported){
          return  (ShadowLayout) proxy.result;
      }

    return rootView;
  }

  @NonNull
  public static PopupImageBinding inflate(@NonNull LayoutInflater inflater) {
      PatchProxyResult proxy = PatchProxy.proxy1Para( inflater, null, PopupImageBinding.class ,87954);

      if (proxy.isSupported){
          return  (PopupImageBinding) proxy.result;
      }

    // Passes a null parent and false, so the returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      PatchProxyResult proxy = PatchProxy.proxy3Para( inflater,parent, new Boolean(attachToParent),null, PopupImageBinding.class ,87956);

      if (proxy.isSupported){
          return  (PopupImageBinding) proxy.result;
      }

    // Inflating with false returns the layout's own root rather than parent, which bind needs; the
    // root is then added to parent by hand, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupImageBinding bind(@NonNull View rootView) {
      PatchProxyResult proxy = PatchProxy.proxy1Para( rootView, null, PopupImageBinding.class ,87958);

      if (proxy.isSupported){
          return  (PopupImageBinding) proxy.result;
      }

    int id;
    // Each lookup sets id before searching, so after a break id holds the first id not found;
    // tv_camera is checked before tv_picture.
    missingId: {
      id = R.id.tv_camera;
      TextView cameraText = ViewBindings.findChildViewById(rootView, id);
      if (cameraText == null) {
        break missingId;
      }

      id = R.id.tv_picture;
      TextView pictureText = ViewBindings.findChildViewById(rootView, id);
      if (pictureText == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast throws ClassCastException if the root is
      // not a ShadowLayout.
      return new PopupImageBinding((ShadowLayout) rootView, cameraText, pictureText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
