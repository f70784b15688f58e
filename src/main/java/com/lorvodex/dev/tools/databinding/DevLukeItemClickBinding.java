/*
 * Binds the dev_luke_item_click row, a LinearLayout with one text view, tv_title. inflate builds
 * the row, attaches it to the parent only when asked, and passes its root to bind, which finds
 * tv_title or throws with that id's name. Each method first offers the call to PatchProxy and
 * returns its result when marked supported.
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

public class DevLukeItemClickBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvTitle;

  public DevLukeItemClickBinding(@NonNull LinearLayout rootLayout, @NonNull TextView tvTitle) {
    this.rootLayout = rootLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevLukeItemClickBinding.class, 7009);
     if(proxyResult.isSupported){
          return (LinearLayout) proxyResult.result;
    }
    return rootLayout; 
    }
    
	@NonNull
	public static  DevLukeItemClickBinding inflate(@NonNull LayoutInflater inflater,
	    @Nullable ViewGroup root, boolean attachToRoot){
	// attachToRoot is boxed so it can go in the proxy's object argument list.
	PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, root, new Boolean(attachToRoot), null,
	    DevLukeItemClickBinding.class, 7013);
     if(proxyResult.isSupported){
          return ( DevLukeItemClickBinding ) proxyResult.result;
    }
	     
    // Passing root with false keeps the parent's layout params without attaching the row yet.
    View rootView = inflater.inflate(R.layout.dev_luke_item_click, root, false);
    // With attachToRoot true, root must be non-null, since addView is called on it directly.
    if (attachToRoot) {
      root.addView(rootView);
    }
    return bind(rootView);
    }

  @NonNull
  public static DevLukeItemClickBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DevLukeItemClickBinding.class, 7015);
         if(proxyResult.isSupported){
              return (DevLukeItemClickBinding) proxyResult.result;
        }
    int id;
    // With a single required view the block has only one exit, so the error path can only ever
    // name tv_title.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the row root to be a LinearLayout, else ClassCastException.
      return new DevLukeItemClickBinding((LinearLayout) rootView, tvTitle);
    }
    // getResourceName maps the id back to package:id/tv_title for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
