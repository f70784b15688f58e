/*
 * Holds typed references to a top bar layout's root ConstraintLayout, its two images and its title
 * text, and is built by the static bind from a view that is already inflated. bind looks up each
 * required child by id and either returns a new holder or throws, naming the first id it could not
 * find. getRoot hands back the root. Each method first asks PatchProxy and, when that result
 * reports isSupported, returns the result in place of its own body.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityTopBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvTitle;

  public ActivityTopBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLeft,
      @NonNull ImageView ivRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The call goes through PatchProxy with this instance and a fixed number, and the stored root
    // comes back only when isSupported is false.
    PatchProxyResult ctrl=PatchProxy.proxy0Para(this,ActivityTopBarBinding.class,87353);
    if(ctrl.isSupported)
      return ((ConstraintLayout)ctrl.result);
    return rootView;
  }

  @NonNull
  public static ActivityTopBarBinding bind(@NonNull View rootView) {
    PatchProxyResult ctrl=PatchProxy.proxy1Para(rootView,null,ActivityTopBarBinding.class,87361);
    if(ctrl.isSupported)
      return (ActivityTopBarBinding)ctrl.result;
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the passed view to be a ConstraintLayout itself; any other root type fails
      // with ClassCastException after all three lookups have succeeded.
      return new ActivityTopBarBinding((ConstraintLayout) rootView, ivLeft, ivRight, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
