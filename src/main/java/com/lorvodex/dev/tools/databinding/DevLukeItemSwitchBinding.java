/*
 * Binds the dev_luke_item_switch row: a LinearLayout root with a SwitchCompat toggle and a
 * tv_title label. inflate builds the row, attaches it only when asked, and hands its root to bind,
 * which resolves switch_toggle then tv_title and throws naming the first missing one. Each method
 * first asks PatchProxy and returns its result when marked supported.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevLukeItemSwitchBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final TextView tvTitle;

  public DevLukeItemSwitchBinding(@NonNull LinearLayout rootLayout,
      @NonNull SwitchCompat switchToggle, @NonNull TextView tvTitle) {
    this.rootLayout = rootLayout;
    this.switchToggle = switchToggle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevLukeItemSwitchBinding.class, 7039);
     if(proxyResult.isSupported){
          return (LinearLayout) proxyResult.result;
    }
    return rootLayout; 
    }
    
	@NonNull
	public static  DevLukeItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
	    @Nullable ViewGroup root, boolean attachToRoot){
	// The flag is boxed so it fits the proxy's object arguments.
	PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, root, new Boolean(attachToRoot), null,
	    DevLukeItemSwitchBinding.class, 7042);
     if(proxyResult.isSupported){
          return ( DevLukeItemSwitchBinding ) proxyResult.result;
    }
	     
    // The parent gives layout params while attaching is left to the step below.
    View rootView = inflater.inflate(R.layout.dev_luke_item_switch, root, false);
    // attachToRoot true requires a non-null root, as addView is called on it directly.
    if (attachToRoot) {
      root.addView(rootView);
    }
    return bind(rootView);
    }

  @NonNull
  public static DevLukeItemSwitchBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DevLukeItemSwitchBinding.class, 7044);
         if(proxyResult.isSupported){
              return (DevLukeItemSwitchBinding) proxyResult.result;
        }
    // id holds the lookup in progress, naming the missing view after a break.
    int id;
    missingId: {
      id = R.id.switch_toggle;
      // The found view must be a SwitchCompat; another view type at this id fails when assigned,
      // with a ClassCastException.
      SwitchCompat switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when both views exist; the root must be a LinearLayout for this cast.
      return new DevLukeItemSwitchBinding((LinearLayout) rootView, switchToggle, tvTitle);
    }
    // Example: with switch_toggle missing, the message names switch_toggle and tv_title is not
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
