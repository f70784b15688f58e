/*
 * Binds the dev_luke_item_choice row, a LinearLayout holding two text views, tv_current and
 * tv_title. inflate creates the row, attaches it to the parent only when asked, and passes its
 * root to bind; bind resolves tv_current then tv_title and builds the binding, or throws naming
 * the first missing id. Each method defers to PatchProxy when its result is marked supported.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevLukeItemChoiceBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvTitle;

  public DevLukeItemChoiceBinding(@NonNull LinearLayout rootLayout, @NonNull TextView tvCurrent,
      @NonNull TextView tvTitle) {
    this.rootLayout = rootLayout;
    this.tvCurrent = tvCurrent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevLukeItemChoiceBinding.class, 6965);
     if(proxyResult.isSupported){
          return (LinearLayout) proxyResult.result;
    }
    return rootLayout; 
    }
    
	@NonNull
	public static  DevLukeItemChoiceBinding inflate(@NonNull LayoutInflater inflater,
	    @Nullable ViewGroup root, boolean attachToRoot){
	// The boxed flag carries attachToRoot through the proxy's object argument list.
	PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, root, new Boolean(attachToRoot), null,
	    DevLukeItemChoiceBinding.class, 6969);
     if(proxyResult.isSupported){
          return ( DevLukeItemChoiceBinding ) proxyResult.result;
    }
	     
    // The parent supplies layout params here, while the add to it happens separately below.
    View rootView = inflater.inflate(R.layout.dev_luke_item_choice, root, false);
    // Attaching needs a non-null root, otherwise addView throws a NullPointerException.
    if (attachToRoot) {
      root.addView(rootView);
    }
    return bind(rootView);
    }

  @NonNull
  public static DevLukeItemChoiceBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DevLukeItemChoiceBinding.class, 6971);
         if(proxyResult.isSupported){
              return (DevLukeItemChoiceBinding) proxyResult.result;
        }
    // id records the lookup in progress so the error path can name it.
    int id;
    missingId: {
      id = R.id.tv_current;
      TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when both views were found; a root that is not a LinearLayout throws
      // ClassCastException.
      return new DevLukeItemChoiceBinding((LinearLayout) rootView, tvCurrent, tvTitle);
    }
    // Example: with tv_current absent, tv_title is never looked up and the message names
    // tv_current.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
