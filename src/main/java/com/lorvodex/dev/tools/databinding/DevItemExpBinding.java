/*
 * Wraps a RelativeLayout root and its two text views, tv_exp_flag and tv_exp_value, in one object.
 * There is no inflate here, so a caller inflates the view itself and passes its root to bind,
 * which finds both children or throws. Both bind and getRoot first ask PatchProxy and return its
 * result instead when it is marked supported.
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

public class DevItemExpBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvExpFlag;

  @NonNull
  public final TextView tvExpValue;

  public DevItemExpBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView tvExpFlag,
      @NonNull TextView tvExpValue) {
    this.rootLayout = rootLayout;
    this.tvExpFlag = tvExpFlag;
    this.tvExpValue = tvExpValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevItemExpBinding.class, 6841);
     if(proxyResult.isSupported){
          return (RelativeLayout) proxyResult.result;
    }
    return rootLayout; 
    }
    @NonNull
    public static  DevItemExpBinding bind(@NonNull View rootView){
    // Passes null where getRoot passes this, since a static method has no instance.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DevItemExpBinding.class, 6848);
     if(proxyResult.isSupported){
          return ( DevItemExpBinding ) proxyResult.result;
    }
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still
    // naming that view.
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

      // The cast requires the bound root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new DevItemExpBinding((RelativeLayout) rootView, tvExpFlag, tvExpValue);
    }
    // Example: if tv_exp_flag is missing, the loop never reaches tv_exp_value and the message
    // names tv_exp_flag alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
