/*
 * Binds a header row whose LinearLayout root holds a close image, an icon image and a name text.
 * Only bind is offered, and ViewSkillModeContainerBinding calls it on its header view, so errors
 * raised here surface from that outer bind. bind looks up the three children in order and throws a
 * NullPointerException naming the first absent id. Both methods return the PatchProxy result
 * instead when it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewVoiceSkillCardHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  public ViewVoiceSkillCardHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.close = close;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewVoiceSkillCardHeaderBinding.class, 88342);
    if (proxyResult.isSupported) {
      return (LinearLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ViewVoiceSkillCardHeaderBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewVoiceSkillCardHeaderBinding.class, 88345);
    if (proxyResult.isSupported) {
      return (ViewVoiceSkillCardHeaderBinding) proxyResult.result;
    }
    // Tracks the id being searched so the exception after the block names the missing view. With
    // close and icon present but the name text absent, the message names
    // tv_voice_skill_card_header_name.
    int id;
    missingId: {
      id = R.id.iv_voice_skill_card_header_close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.iv_voice_skill_card_header_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_voice_skill_card_header_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast requires the given view to be a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new ViewVoiceSkillCardHeaderBinding((LinearLayout) rootView, close, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
