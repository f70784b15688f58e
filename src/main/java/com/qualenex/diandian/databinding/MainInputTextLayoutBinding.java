/*
 * Binds a MaterialCardView root to the text input panel's children: two layouts, the edit field,
 * three keyboard icons, a nested experience-pack tag binding, the actions layout, the submit
 * image, the images RecyclerView and a SkillModeContainer. bind looks these up by id in a fixed
 * order, stops at the first absent view and throws a NullPointerException naming it, and otherwise
 * passes them all to the constructor. cardView and rootView end up as the same object, because
 * bind casts the root for both. getRoot and bind each let PatchProxy return a supported result
 * first.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.skill.view.SkillModeContainer;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainInputTextLayoutBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout inputRoot;

  @NonNull
  public final ConstraintLayout textLayout;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final ImageView voiceButton;

  /**
   * Holds the nested binding that bind builds from the view under keyboard_experience_pack_tag,
   * not that view itself.
   */
  @NonNull
  public final LayoutExperiencePackTagBinding experiencePackTag;

  @NonNull
  public final ConstraintLayout actionsLayout;

  @NonNull
  public final GlideImageView submitImage;

  @NonNull
  public final RecyclerView imagesList;

  /**
   * Same MaterialCardView as rootView; bind casts the one root view for each of the two fields.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final SkillModeContainer skillModeContainer;

  public MainInputTextLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout inputRoot, @NonNull ConstraintLayout textLayout,
      @NonNull EditText editText, @NonNull ImageView addButton, @NonNull ImageView imageButton,
      @NonNull ImageView voiceButton, @NonNull LayoutExperiencePackTagBinding experiencePackTag,
      @NonNull ConstraintLayout actionsLayout, @NonNull GlideImageView submitImage,
      @NonNull RecyclerView imagesList, @NonNull MaterialCardView cardView,
      @NonNull SkillModeContainer skillModeContainer) {
    this.rootView = rootView;
    this.inputRoot = inputRoot;
    this.textLayout = textLayout;
    this.editText = editText;
    this.addButton = addButton;
    this.imageButton = imageButton;
    this.voiceButton = voiceButton;
    this.experiencePackTag = experiencePackTag;
    this.actionsLayout = actionsLayout;
    this.submitImage = submitImage;
    this.imagesList = imagesList;
    this.cardView = cardView;
    this.skillModeContainer = skillModeContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // When PatchProxy reports isSupported, its result is cast to MaterialCardView and returned in
    // place of the field.
    PatchProxyResult result = PatchProxy.proxy0Para(this, MainInputTextLayoutBinding.class, 87332);
    if (result.isSupported) {
      return (MaterialCardView) result.result;
    }
    return rootView;
  }

  @NonNull
  public static MainInputTextLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, MainInputTextLayoutBinding.class, 87335);
    if (result.isSupported) {
      return (MainInputTextLayoutBinding) result.result;
    }
    // On a missing child view, id holds the resource id that was not found.
    int id;
    missingId: {
      // Lookups run in this order and each one writes its id first, so the exception names the
      // earliest missing view. If edit_text and rv_images are both absent, the message names
      // edit_text.
      id = R.id.cl_input_root;
      ConstraintLayout inputRoot = ViewBindings.findChildViewById(rootView, id);
      if (inputRoot == null) {
        break missingId;
      }

      id = R.id.cl_text;
      ConstraintLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.iv_keyboard_add;
      ImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.iv_keyboard_image;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.iv_keyboard_voice;
      ImageView voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      id = R.id.keyboard_experience_pack_tag;
      // Kept as a plain View because it is handed to LayoutExperiencePackTagBinding.bind, which
      // builds the nested binding stored on this class.
      View experiencePackTag = ViewBindings.findChildViewById(rootView, id);
      if (experiencePackTag == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. Any failure it raises therefore
      // surfaces before ll_keyboard_actions, riv_submit, rv_images or skill_mode_container is
      // checked.
      LayoutExperiencePackTagBinding binding_experiencePackTag = LayoutExperiencePackTagBinding.bind(experiencePackTag);

      id = R.id.ll_keyboard_actions;
      ConstraintLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.riv_submit;
      GlideImageView submitImage = ViewBindings.findChildViewById(rootView, id);
      if (submitImage == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView imagesList = ViewBindings.findChildViewById(rootView, id);
      if (imagesList == null) {
        break missingId;
      }

      // The root cast comes after most lookups. A missing child among the earlier ids is therefore
      // reported as a NullPointerException before a root that is not a MaterialCardView would
      // raise ClassCastException.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.skill_mode_container;
      SkillModeContainer skillModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (skillModeContainer == null) {
        break missingId;
      }

      return new MainInputTextLayoutBinding((MaterialCardView) rootView, inputRoot, textLayout,
          editText, addButton, imageButton, voiceButton, binding_experiencePackTag, actionsLayout,
          submitImage, imagesList, cardView, skillModeContainer);
    }
    // Reached only through a break. getResourceName converts the remembered id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
