/*
 * Binds a RelativeLayout row whose two text views, tv_exp_flag and tv_exp_value, are looked up by
 * the same ids as the other exp item bindings. There is no inflate; callers supply an inflated
 * root to bind, which finds both views in order or throws naming the missing one. Both methods
 * defer to PatchProxy when its result is marked supported.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevItemExpLocalBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvExpFlag;

  @NonNull
  public final TextView tvExpValue;

  public DevItemExpLocalBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView tvExpFlag,
      @NonNull TextView tvExpValue) {
    this.rootLayout = rootLayout;
    this.tvExpFlag = tvExpFlag;
    this.tvExpValue = tvExpValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevItemExpLocalBinding.class, 6920);
     if(proxyResult.isSupported){
          return (RelativeLayout) proxyResult.result;
    }
    return rootLayout; 
    }
    @NonNull
    public static  DevItemExpLocalBinding bind(@NonNull View rootView){
    // The proxy is checked before any lookup, so a supported result skips the checks below.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DevItemExpLocalBinding.class, 6923);
     if(proxyResult.isSupported){
          return ( DevItemExpLocalBinding ) proxyResult.result;
    }
    int id;
    // id is reassigned before each lookup, so the error path always reports the view that was
    // being sought when the block was left.
    missingId: {
      id = R.id.tv_exp_flag;
      TextView tvExpFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvExpFlag == null) {
        break missingId;
      }

      id = R.id.tv_exp_value;
      TextView tvExpValue = ViewBindings.findChildViewById(rootView, id);
      if (tvExpValue == null) {
        break missingId;
      }

      // All fields are final, so the views found here stay fixed for the life of the binding.
      return new DevItemExpLocalBinding((RelativeLayout) rootView, tvExpFlag, tvExpValue);
    }
    // Example: with tv_exp_value missing, the message names tv_exp_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
