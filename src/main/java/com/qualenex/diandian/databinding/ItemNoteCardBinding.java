/*
 * Binds the views of a note card whose root is a CardView: an author avatar and name, a cover
 * image, an info container and a title. bind looks up each child by id in a fixed order and builds
 * the binding only when all of them are found. The first missing child stops the lookups and is
 * reported by resource name in a NullPointerException. Callers must pass an already inflated view
 * to bind. getRoot and bind first defer to PatchProxy and return its result when it is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemNoteCardBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final GlideImageView authorAvatar;

  @NonNull
  public final TextView authorName;

  /**
   * Same object as rootView; bind fills both from the root view.
   */
  @NonNull
  public final CardView noteCard;

  @NonNull
  public final GlideImageView noteCover;

  @NonNull
  public final LinearLayout noteInfoContainer;

  @NonNull
  public final TextView noteTitle;

  public ItemNoteCardBinding(@NonNull CardView rootView, @NonNull GlideImageView authorAvatar,
      @NonNull TextView authorName, @NonNull CardView noteCard, @NonNull GlideImageView noteCover,
      @NonNull LinearLayout noteInfoContainer, @NonNull TextView noteTitle) {
    this.rootView = rootView;
    this.authorAvatar = authorAvatar;
    this.authorName = authorName;
    this.noteCard = noteCard;
    this.noteCover = noteCover;
    this.noteInfoContainer = noteInfoContainer;
    this.noteTitle = noteTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemNoteCardBinding.class, 88556);
    if (proxyResult.isSupported) {
      return (CardView)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemNoteCardBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemNoteCardBinding.class, 88559);
    if (proxyResult.isSupported) {
      return (ItemNoteCardBinding)proxyResult.result;
    }
    int id;
    // Each step sets id before its lookup, so a break leaves id at the view that was not found;
    // for example, a missing author_name leaves id at R.id.author_name and the message names it.
    missingId: {
      id = R.id.author_avatar;
      GlideImageView authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.author_name;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      // The root itself is the card, so no lookup is made; if the root is not a CardView, this
      // cast throws ClassCastException before note_cover and the later ids are checked.
      CardView noteCard = (CardView) rootView;

      id = R.id.note_cover;
      GlideImageView noteCover = ViewBindings.findChildViewById(rootView, id);
      if (noteCover == null) {
        break missingId;
      }

      id = R.id.note_info_container;
      LinearLayout noteInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteInfoContainer == null) {
        break missingId;
      }

      id = R.id.note_title;
      TextView noteTitle = ViewBindings.findChildViewById(rootView, id);
      if (noteTitle == null) {
        break missingId;
      }

      return new ItemNoteCardBinding((CardView) rootView, authorAvatar, authorName, noteCard,
          noteCover, noteInfoContainer, noteTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
