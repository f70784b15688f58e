/*
 * Binds the item_planning_task_note_card layout, whose root is a ShadowLayout that also serves as
 * the card. inflate creates the tree from the layout and passes it to bind. bind finds a content
 * container, avatar and cover images, and author name and title text views by id. The first id not
 * found ends the lookups and is named in a NullPointerException. Each public method defers to
 * PatchProxy first and returns its result when it is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemPlanningTaskNoteCardBinding implements ViewBinding {
  @NonNull
  public final ShadowLayout rootView;

  @NonNull
  public final FrameLayout flContentContainer;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView cover;

  /**
   * The same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final ShadowLayout card;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView cardTitle;

  public ItemPlanningTaskNoteCardBinding(@NonNull ShadowLayout rootView,
      @NonNull FrameLayout flContentContainer, @NonNull ImageView avatar,
      @NonNull ImageView cover, @NonNull ShadowLayout card, @NonNull TextView authorName,
      @NonNull TextView cardTitle) {
    this.rootView = rootView;
    this.flContentContainer = flContentContainer;
    this.avatar = avatar;
    this.cover = cover;
    this.card = card;
    this.authorName = authorName;
    this.cardTitle = cardTitle;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemPlanningTaskNoteCardBinding.class, 87791);
    if (proxyResult.isSupported) {
      return (ShadowLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemPlanningTaskNoteCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemPlanningTaskNoteCardBinding.class, 87793);
    if (proxyResult.isSupported) {
      return (ItemPlanningTaskNoteCardBinding)proxyResult.result;
    }
    // Attaching is done here rather than by the inflater, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_planning_task_note_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanningTaskNoteCardBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemPlanningTaskNoteCardBinding.class, 87794);
    if (proxyResult.isSupported) {
      return (ItemPlanningTaskNoteCardBinding)proxyResult.result;
    }
    int id;
    // Lookups run fl_content_container, iv_avatar, iv_cover, then the author name and title; id
    // holds the id being checked, so the message names the first absent view.
    missingId: {
      id = R.id.fl_content_container;
      FrameLayout flContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContentContainer == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // The root is cast only after the container and image lookups succeed, so a missing one of
      // those is reported before a root that is not a ShadowLayout throws ClassCastException.
      ShadowLayout card = (ShadowLayout) rootView;

      id = R.id.tv_author_name;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.tv_card_title;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      // card is passed twice, as the root and as the card field, so both refer to the root view.
      return new ItemPlanningTaskNoteCardBinding(card, flContentContainer, avatar, cover, card,
          authorName, cardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
