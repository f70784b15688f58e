/*
 * Binds a welcome card of three query rows, each with a row container, a content text and a
 * subtitle text, under a ConstraintLayout root. inflate creates the view tree and passes its root
 * to bind. bind looks up the nine children in a fixed order and builds the binding only when all
 * are found; the first one absent stops the search and becomes the id in a NullPointerException
 * message. getRoot, inflate and bind consult PatchProxy before their own logic and return its
 * result whenever it reports the call as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

public class ChatWelcomeQueryCardLayoutBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind passes the root itself for both parameters.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Rows 1 to 3 follow one pattern: llQueryN, tvQueryContentN and tvQuerySubtitleN share the
   * suffix N.
   */
  @NonNull
  public final LinearLayout llQuery1;

  @NonNull
  public final LinearLayout llQuery2;

  @NonNull
  public final LinearLayout llQuery3;

  /**
   * Each content and subtitle field holds a TextTokenCustomView, not a plain TextView.
   */
  @NonNull
  public final TextTokenCustomView tvQueryContent1;

  @NonNull
  public final TextTokenCustomView tvQueryContent2;

  @NonNull
  public final TextTokenCustomView tvQueryContent3;

  @NonNull
  public final TextTokenCustomView tvQuerySubtitle1;

  @NonNull
  public final TextTokenCustomView tvQuerySubtitle2;

  @NonNull
  public final TextTokenCustomView tvQuerySubtitle3;

  /**
   * The eleven parameters follow field order, so rows are passed as all three containers, then all
   * contents, then all subtitles, not row by row.
   */
  public ChatWelcomeQueryCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout llQuery1,
      @NonNull LinearLayout llQuery2, @NonNull LinearLayout llQuery3,
      @NonNull TextTokenCustomView tvQueryContent1, @NonNull TextTokenCustomView tvQueryContent2,
      @NonNull TextTokenCustomView tvQueryContent3, @NonNull TextTokenCustomView tvQuerySubtitle1,
      @NonNull TextTokenCustomView tvQuerySubtitle2,
      @NonNull TextTokenCustomView tvQuerySubtitle3) {
    this.rootView = rootView;
    this.container = container;
    this.llQuery1 = llQuery1;
    this.llQuery2 = llQuery2;
    this.llQuery3 = llQuery3;
    this.tvQueryContent1 = tvQueryContent1;
    this.tvQueryContent2 = tvQueryContent2;
    this.tvQueryContent3 = tvQueryContent3;
    this.tvQuerySubtitle1 = tvQuerySubtitle1;
    this.tvQuerySubtitle2 = tvQuerySubtitle2;
    this.tvQuerySubtitle3 = tvQuerySubtitle3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ChatWelcomeQueryCardLayoutBinding.class, 87370);
    if (result.isSupported) return (ConstraintLayout) result.result;
    return rootView;
  }

  @NonNull
  public static ChatWelcomeQueryCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatWelcomeQueryCardLayoutBinding.class, 87373);
    if (result.isSupported) return (ChatWelcomeQueryCardLayoutBinding) result.result;
    // Attaching is left to the step below, which calls addView and so needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.chat_welcome_query_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatWelcomeQueryCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatWelcomeQueryCardLayoutBinding.class, 87375);
    if (result.isSupported) return (ChatWelcomeQueryCardLayoutBinding) result.result;
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Taken without an id lookup; the cast throws ClassCastException before any child is
      // searched if the root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Lookup order sets which id is reported: with both ll_query_2 and tv_query_content_1
      // absent, the error names ll_query_2 because the row containers are checked first.
      id = R.id.ll_query_1;
      LinearLayout llQuery1 = ViewBindings.findChildViewById(rootView, id);
      if (llQuery1 == null) {
        break missingId;
      }

      id = R.id.ll_query_2;
      LinearLayout llQuery2 = ViewBindings.findChildViewById(rootView, id);
      if (llQuery2 == null) {
        break missingId;
      }

      id = R.id.ll_query_3;
      LinearLayout llQuery3 = ViewBindings.findChildViewById(rootView, id);
      if (llQuery3 == null) {
        break missingId;
      }

      id = R.id.tv_query_content_1;
      TextTokenCustomView tvQueryContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQueryContent1 == null) {
        break missingId;
      }

      id = R.id.tv_query_content_2;
      TextTokenCustomView tvQueryContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQueryContent2 == null) {
        break missingId;
      }

      id = R.id.tv_query_content_3;
      TextTokenCustomView tvQueryContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tvQueryContent3 == null) {
        break missingId;
      }

      id = R.id.tv_query_subtitle_1;
      TextTokenCustomView tvQuerySubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuerySubtitle1 == null) {
        break missingId;
      }

      id = R.id.tv_query_subtitle_2;
      TextTokenCustomView tvQuerySubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuerySubtitle2 == null) {
        break missingId;
      }

      id = R.id.tv_query_subtitle_3;
      TextTokenCustomView tvQuerySubtitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuerySubtitle3 == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, so every field of the new binding is
      // non-null.
      return new ChatWelcomeQueryCardLayoutBinding((ConstraintLayout) rootView, container, llQuery1,
          llQuery2, llQuery3, tvQueryContent1, tvQueryContent2, tvQueryContent3, tvQuerySubtitle1,
          tvQuerySubtitle2, tvQuerySubtitle3);
    }
    // id holds the last id assigned before the break, the first missing view; getResourceName
    // turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
