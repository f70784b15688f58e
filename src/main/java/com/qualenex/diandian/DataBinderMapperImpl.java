/*
 * Turns Android layout resource ids and view tags into the matching data binding objects for 102
 * layouts. A static table maps each resource id to a consecutive local id from 1 to 102.
 * getDataBinder uses that local id to pick one of three group methods, which compare the root
 * view's tag with the string expected for that layout and either build the binding or throw.
 * getLayoutId runs the reverse path, from a tag string back to a resource id, and
 * convertBrIdToString names binding variable ids. The static tables are filled once, when the
 * class initializes, and the shown code only reads them afterwards.
 */
package com.qualenex.diandian;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.databinding.ActivityAccountSettingBindingImpl;
import com.qualenex.diandian.databinding.ActivityAvatarPreViewBindingImpl;
import com.qualenex.diandian.databinding.ActivityClipBindingImpl;
import com.qualenex.diandian.databinding.ActivityDebugBindingImpl;
import com.qualenex.diandian.databinding.ActivityEditProfileBindingImpl;
import com.qualenex.diandian.databinding.ActivityFastLoginBindingImpl;
import com.qualenex.diandian.databinding.ActivityFeedbackBindingImpl;
import com.qualenex.diandian.databinding.ActivityImagePreviewBindingImpl;
import com.qualenex.diandian.databinding.ActivityMain2BindingImpl;
import com.qualenex.diandian.databinding.ActivityNoteWebViewBindingImpl;
import com.qualenex.diandian.databinding.ActivityPhoneLoginBindingImpl;
import com.qualenex.diandian.databinding.ActivityProtocolBindingImpl;
import com.qualenex.diandian.databinding.ActivityRedLoginBindingImpl;
import com.qualenex.diandian.databinding.ActivitySettingLayoutBindingImpl;
import com.qualenex.diandian.databinding.ActivityShareBindingImpl;
import com.qualenex.diandian.databinding.ActivityTopBarBindingImpl;
import com.qualenex.diandian.databinding.ActivityVerifyCodeBindingImpl;
import com.qualenex.diandian.databinding.ActivityVideoBindingImpl;
import com.qualenex.diandian.databinding.ActivityWebViewBindingImpl;
import com.qualenex.diandian.databinding.BottomSheetChatBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerImageLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerLoadingLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerNoteCardLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerRevertLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerRichTextLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerTextLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerTextviewLoadingLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerUnsupportedLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerVideoLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAnswerXhsCardLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAskImageLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAskTextLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAskUnsupportedLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatAskXhsCardLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatDefaultLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatDividerLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatLongPressMenuLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatMenuFullWidthItemLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatMenuHorizontalItemLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatMenuItemLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatPlaceholderLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatRichItemImageLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatRichItemMarkLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatRichItemTextLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatRichItemVideoLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatShareLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatShareLayoutImagePreviewBindingImpl;
import com.qualenex.diandian.databinding.ChatShareTipLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatTableListItemLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatTableListLayoutBindingImpl;
import com.qualenex.diandian.databinding.ChatTimeLayoutBindingImpl;
import com.qualenex.diandian.databinding.DialogBindAccountBottomSheetBindingImpl;
import com.qualenex.diandian.databinding.DialogBindCommonLayoutBindingImpl;
import com.qualenex.diandian.databinding.DialogBindSuccessBottomSheetBindingImpl;
import com.qualenex.diandian.databinding.DialogBottomSheetLayoutBindingImpl;
import com.qualenex.diandian.databinding.DialogCheckLoginBindingImpl;
import com.qualenex.diandian.databinding.DialogCommonBindingImpl;
import com.qualenex.diandian.databinding.DialogDebugBindingImpl;
import com.qualenex.diandian.databinding.DialogDeleteAccountBottomSheetBindingImpl;
import com.qualenex.diandian.databinding.DialogDeleteLayoutBindingImpl;
import com.qualenex.diandian.databinding.DialogFastLoginLayoutBindingImpl;
import com.qualenex.diandian.databinding.DialogFeaturedNoteListBottomSheetBindingImpl;
import com.qualenex.diandian.databinding.DialogLocationPermissionBindingImpl;
import com.qualenex.diandian.databinding.DialogModifyNameLayoutBindingImpl;
import com.qualenex.diandian.databinding.DialogNetworkBottomSheetLayoutBindingImpl;
import com.qualenex.diandian.databinding.DialogNewObservationListBottomSheetBindingImpl;
import com.qualenex.diandian.databinding.DialogObservationListBottomSheetBindingImpl;
import com.qualenex.diandian.databinding.DialogOtherLoginBindingImpl;
import com.qualenex.diandian.databinding.DialogPermissionLayoutBindingImpl;
import com.qualenex.diandian.databinding.DialogUserPrivacyBindingImpl;
import com.qualenex.diandian.databinding.DialogWebviewFragmentLayoutBindingImpl;
import com.qualenex.diandian.databinding.DrawerHeaderBindingImpl;
import com.qualenex.diandian.databinding.ItemAccountCardBindingImpl;
import com.qualenex.diandian.databinding.ItemDrawerContentBindingImpl;
import com.qualenex.diandian.databinding.ItemFeaturedNoteCardLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemGlideImageViewLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemGlideVideoViewLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemHistoryTimeBindingImpl;
import com.qualenex.diandian.databinding.ItemInputImageFooterLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemInputImageLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemQueryViewLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemSearchFooterCardLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemSearchLoadingCardLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemSearchObservationCardLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemSearchSugLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemSearchSugLoadingLayoutBindingImpl;
import com.qualenex.diandian.databinding.ItemSuggestionChipBindingImpl;
import com.qualenex.diandian.databinding.MainBottomSearchSugViewBindingImpl;
import com.qualenex.diandian.databinding.MainBottomShareLayoutBindingImpl;
import com.qualenex.diandian.databinding.MainChatBottomMultipleSelectLayoutBindingImpl;
import com.qualenex.diandian.databinding.MainChatOperateLayoutBindingImpl;
import com.qualenex.diandian.databinding.MainInputLayoutBindingImpl;
import com.qualenex.diandian.databinding.MainInputLayoutExpandBindingImpl;
import com.qualenex.diandian.databinding.MainInputTextLayoutBindingImpl;
import com.qualenex.diandian.databinding.MainInputVoiceLayoutBindingImpl;
import com.qualenex.diandian.databinding.MainSelectImageLayoutBindingImpl;
import com.qualenex.diandian.databinding.MainTopBarLayoutBindingImpl;
import com.qualenex.diandian.databinding.MainTopShareLayoutBindingImpl;
import com.qualenex.diandian.databinding.NewItemSearchObservationCardLayoutBindingImpl;
import com.qualenex.diandian.databinding.ObservationIconViewBindingImpl;
import com.qualenex.diandian.databinding.PopupImageBindingImpl;
import com.qualenex.diandian.databinding.TopicLongPressMenuLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for this module's layouts, reached through the DataBinderMapper base type. It has no
 * instance fields: every method reads only the static tables declared here, so any instance
 * behaves like any other. Supporting a new layout needs four matching edits: a LAYOUT_ constant, a
 * row in INTERNAL_LAYOUT_ID_LOOKUP, a case in the group method its id falls into, and a tag row in
 * InnerLayoutIdLookup. Missing one of them makes that layout return null, throw, or report layout
 * id 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 102 without gaps, in alphabetical order of the layout names. The value
   * 0 is never used because SparseIntArray.get returns 0 for a missing key, so 0 has to mean "not
   * handled here". The grouping in getDataBinder divides by 50, so the ids must stay consecutive.
   * Inserting a layout in the middle shifts every later id and can push a layout across a group
   * boundary. Its case then has to move to the other group method.
   */
  private static final int LAYOUT_ACTIVITYACCOUNTSETTING = 1;

  private static final int LAYOUT_ACTIVITYAVATARPREVIEW = 2;

  private static final int LAYOUT_ACTIVITYCLIP = 3;

  private static final int LAYOUT_ACTIVITYDEBUG = 4;

  private static final int LAYOUT_ACTIVITYEDITPROFILE = 5;

  private static final int LAYOUT_ACTIVITYFASTLOGIN = 6;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 7;

  private static final int LAYOUT_ACTIVITYIMAGEPREVIEW = 8;

  /**
   * Local id 9. The digit in the layout name stays part of the constant and of the tag string.
   */
  private static final int LAYOUT_ACTIVITYMAIN2 = 9;

  private static final int LAYOUT_ACTIVITYNOTEWEBVIEW = 10;

  private static final int LAYOUT_ACTIVITYPHONELOGIN = 11;

  private static final int LAYOUT_ACTIVITYPROTOCOL = 12;

  private static final int LAYOUT_ACTIVITYREDLOGIN = 13;

  private static final int LAYOUT_ACTIVITYSETTINGLAYOUT = 14;

  private static final int LAYOUT_ACTIVITYSHARE = 15;

  private static final int LAYOUT_ACTIVITYTOPBAR = 16;

  private static final int LAYOUT_ACTIVITYVERIFYCODE = 17;

  private static final int LAYOUT_ACTIVITYVIDEO = 18;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 19;

  /**
   * Id 20 belongs to the only layout whose binding class is built from an array of root views. It
   * is also the only id the View[] overload of getDataBinder handles.
   */
  private static final int LAYOUT_BOTTOMSHEETCHAT = 20;

  private static final int LAYOUT_CHATANSWERIMAGELAYOUT = 21;

  private static final int LAYOUT_CHATANSWERLOADINGLAYOUT = 22;

  private static final int LAYOUT_CHATANSWERNOTECARDLAYOUT = 23;

  private static final int LAYOUT_CHATANSWERREVERTLAYOUT = 24;

  private static final int LAYOUT_CHATANSWERRICHTEXTLAYOUT = 25;

  private static final int LAYOUT_CHATANSWERTEXTLAYOUT = 26;

  private static final int LAYOUT_CHATANSWERTEXTVIEWLOADINGLAYOUT = 27;

  private static final int LAYOUT_CHATANSWERUNSUPPORTEDLAYOUT = 28;

  private static final int LAYOUT_CHATANSWERVIDEOLAYOUT = 29;

  private static final int LAYOUT_CHATANSWERXHSCARDLAYOUT = 30;

  private static final int LAYOUT_CHATASKIMAGELAYOUT = 31;

  private static final int LAYOUT_CHATASKTEXTLAYOUT = 32;

  private static final int LAYOUT_CHATASKUNSUPPORTEDLAYOUT = 33;

  private static final int LAYOUT_CHATASKXHSCARDLAYOUT = 34;

  private static final int LAYOUT_CHATDEFAULTLAYOUT = 35;

  private static final int LAYOUT_CHATDIVIDERLAYOUT = 36;

  private static final int LAYOUT_CHATLONGPRESSMENULAYOUT = 37;

  private static final int LAYOUT_CHATMENUFULLWIDTHITEMLAYOUT = 38;

  private static final int LAYOUT_CHATMENUHORIZONTALITEMLAYOUT = 39;

  private static final int LAYOUT_CHATMENUITEMLAYOUT = 40;

  private static final int LAYOUT_CHATPLACEHOLDERLAYOUT = 41;

  private static final int LAYOUT_CHATRICHITEMIMAGELAYOUT = 42;

  private static final int LAYOUT_CHATRICHITEMMARKLAYOUT = 43;

  private static final int LAYOUT_CHATRICHITEMTEXTLAYOUT = 44;

  private static final int LAYOUT_CHATRICHITEMVIDEOLAYOUT = 45;

  private static final int LAYOUT_CHATSHARELAYOUT = 46;

  private static final int LAYOUT_CHATSHARELAYOUTIMAGEPREVIEW = 47;

  private static final int LAYOUT_CHATSHARETIPLAYOUT = 48;

  private static final int LAYOUT_CHATTABLELISTITEMLAYOUT = 49;

  /**
   * Id 50 is the last id of group one: (50 - 1) / 50 = 0, so its case must stay in
   * bindLayoutGroupOne.
   */
  private static final int LAYOUT_CHATTABLELISTLAYOUT = 50;

  /**
   * Id 51 starts group two, since (51 - 1) / 50 = 1. That is why the case for chat_time_layout
   * sits in bindLayoutGroupTwo and not beside the other chat layouts.
   */
  private static final int LAYOUT_CHATTIMELAYOUT = 51;

  private static final int LAYOUT_DIALOGBINDACCOUNTBOTTOMSHEET = 52;

  private static final int LAYOUT_DIALOGBINDCOMMONLAYOUT = 53;

  private static final int LAYOUT_DIALOGBINDSUCCESSBOTTOMSHEET = 54;

  private static final int LAYOUT_DIALOGBOTTOMSHEETLAYOUT = 55;

  private static final int LAYOUT_DIALOGCHECKLOGIN = 56;

  private static final int LAYOUT_DIALOGCOMMON = 57;

  private static final int LAYOUT_DIALOGDEBUG = 58;

  private static final int LAYOUT_DIALOGDELETEACCOUNTBOTTOMSHEET = 59;

  private static final int LAYOUT_DIALOGDELETELAYOUT = 60;

  private static final int LAYOUT_DIALOGFASTLOGINLAYOUT = 61;

  private static final int LAYOUT_DIALOGFEATUREDNOTELISTBOTTOMSHEET = 62;

  private static final int LAYOUT_DIALOGLOCATIONPERMISSION = 63;

  private static final int LAYOUT_DIALOGMODIFYNAMELAYOUT = 64;

  private static final int LAYOUT_DIALOGNETWORKBOTTOMSHEETLAYOUT = 65;

  private static final int LAYOUT_DIALOGNEWOBSERVATIONLISTBOTTOMSHEET = 66;

  private static final int LAYOUT_DIALOGOBSERVATIONLISTBOTTOMSHEET = 67;

  private static final int LAYOUT_DIALOGOTHERLOGIN = 68;

  private static final int LAYOUT_DIALOGPERMISSIONLAYOUT = 69;

  private static final int LAYOUT_DIALOGUSERPRIVACY = 70;

  private static final int LAYOUT_DIALOGWEBVIEWFRAGMENTLAYOUT = 71;

  /**
   * Id 72. Like every id from 51 to 100, it is bound by bindLayoutGroupTwo.
   */
  private static final int LAYOUT_DRAWERHEADER = 72;

  private static final int LAYOUT_ITEMACCOUNTCARD = 73;

  private static final int LAYOUT_ITEMDRAWERCONTENT = 74;

  private static final int LAYOUT_ITEMFEATUREDNOTECARDLAYOUT = 75;

  private static final int LAYOUT_ITEMGLIDEIMAGEVIEWLAYOUT = 76;

  private static final int LAYOUT_ITEMGLIDEVIDEOVIEWLAYOUT = 77;

  private static final int LAYOUT_ITEMHISTORYTIME = 78;

  private static final int LAYOUT_ITEMINPUTIMAGEFOOTERLAYOUT = 79;

  private static final int LAYOUT_ITEMINPUTIMAGELAYOUT = 80;

  private static final int LAYOUT_ITEMQUERYVIEWLAYOUT = 81;

  private static final int LAYOUT_ITEMSEARCHFOOTERCARDLAYOUT = 82;

  private static final int LAYOUT_ITEMSEARCHLOADINGCARDLAYOUT = 83;

  private static final int LAYOUT_ITEMSEARCHOBSERVATIONCARDLAYOUT = 84;

  private static final int LAYOUT_ITEMSEARCHSUGLAYOUT = 85;

  private static final int LAYOUT_ITEMSEARCHSUGLOADINGLAYOUT = 86;

  private static final int LAYOUT_ITEMSUGGESTIONCHIP = 87;

  private static final int LAYOUT_MAINBOTTOMSEARCHSUGVIEW = 88;

  private static final int LAYOUT_MAINBOTTOMSHARELAYOUT = 89;

  private static final int LAYOUT_MAINCHATBOTTOMMULTIPLESELECTLAYOUT = 90;

  private static final int LAYOUT_MAINCHATOPERATELAYOUT = 91;

  private static final int LAYOUT_MAININPUTLAYOUT = 92;

  private static final int LAYOUT_MAININPUTLAYOUTEXPAND = 93;

  private static final int LAYOUT_MAININPUTTEXTLAYOUT = 94;

  private static final int LAYOUT_MAININPUTVOICELAYOUT = 95;

  private static final int LAYOUT_MAINSELECTIMAGELAYOUT = 96;

  private static final int LAYOUT_MAINTOPBARLAYOUT = 97;

  private static final int LAYOUT_MAINTOPSHARELAYOUT = 98;

  private static final int LAYOUT_NEWITEMSEARCHOBSERVATIONCARDLAYOUT = 99;

  /**
   * Id 100 closes group two: (100 - 1) / 50 = 1.
   */
  private static final int LAYOUT_OBSERVATIONICONVIEW = 100;

  /**
   * Id 101 is the first id of group three, since (101 - 1) / 50 = 2. Only this layout and the next
   * one reach bindLayoutGroupThree.
   */
  private static final int LAYOUT_POPUPIMAGE = 101;

  /**
   * Highest local id. It equals the number of layouts and the initial capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup.sKeys.
   */
  private static final int LAYOUT_TOPICLONGPRESSMENULAYOUT = 102;

  /**
   * Maps a layout resource id (the key) to its local id from the constants above (the value).
   * SparseIntArray keeps its keys in a sorted array and finds them by binary search, so lookups
   * need no boxing of the int key. Replacing a value would send that layout to another case, where
   * the tag comparison would fail and throw.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(102);

  static {
    // Each row pairs one resource id with its local id. A layout left out of this block gets 0
    // from the lookup, so getDataBinder returns null for it even though its case and tag row exist
    // further down.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_setting, LAYOUT_ACTIVITYACCOUNTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_avatar_pre_view, LAYOUT_ACTIVITYAVATARPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_clip, LAYOUT_ACTIVITYCLIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_debug, LAYOUT_ACTIVITYDEBUG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_profile, LAYOUT_ACTIVITYEDITPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fast_login, LAYOUT_ACTIVITYFASTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_preview, LAYOUT_ACTIVITYIMAGEPREVIEW);
    // Resource id of activity_main2 to local id 9, which lands in group 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main2, LAYOUT_ACTIVITYMAIN2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_note_web_view, LAYOUT_ACTIVITYNOTEWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_login, LAYOUT_ACTIVITYPHONELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_protocol, LAYOUT_ACTIVITYPROTOCOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_red_login, LAYOUT_ACTIVITYREDLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_layout, LAYOUT_ACTIVITYSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share, LAYOUT_ACTIVITYSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_top_bar, LAYOUT_ACTIVITYTOPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verify_code, LAYOUT_ACTIVITYVERIFYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video, LAYOUT_ACTIVITYVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    // bottom_sheet_chat is registered like every other layout, so the single-view getDataBinder
    // reaches it too and wraps its one root view in an array.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_chat, LAYOUT_BOTTOMSHEETCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_image_layout, LAYOUT_CHATANSWERIMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_loading_layout, LAYOUT_CHATANSWERLOADINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_note_card_layout, LAYOUT_CHATANSWERNOTECARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_revert_layout, LAYOUT_CHATANSWERREVERTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_rich_text_layout, LAYOUT_CHATANSWERRICHTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_text_layout, LAYOUT_CHATANSWERTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_textview_loading_layout, LAYOUT_CHATANSWERTEXTVIEWLOADINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_unsupported_layout, LAYOUT_CHATANSWERUNSUPPORTEDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_video_layout, LAYOUT_CHATANSWERVIDEOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_answer_xhs_card_layout, LAYOUT_CHATANSWERXHSCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_ask_image_layout, LAYOUT_CHATASKIMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_ask_text_layout, LAYOUT_CHATASKTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_ask_unsupported_layout, LAYOUT_CHATASKUNSUPPORTEDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_ask_xhs_card_layout, LAYOUT_CHATASKXHSCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_default_layout, LAYOUT_CHATDEFAULTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_divider_layout, LAYOUT_CHATDIVIDERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_long_press_menu_layout, LAYOUT_CHATLONGPRESSMENULAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_menu_full_width_item_layout, LAYOUT_CHATMENUFULLWIDTHITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_menu_horizontal_item_layout, LAYOUT_CHATMENUHORIZONTALITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_menu_item_layout, LAYOUT_CHATMENUITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_placeholder_layout, LAYOUT_CHATPLACEHOLDERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_rich_item_image_layout, LAYOUT_CHATRICHITEMIMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_rich_item_mark_layout, LAYOUT_CHATRICHITEMMARKLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_rich_item_text_layout, LAYOUT_CHATRICHITEMTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_rich_item_video_layout, LAYOUT_CHATRICHITEMVIDEOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_share_layout, LAYOUT_CHATSHARELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_share_layout_image_preview, LAYOUT_CHATSHARELAYOUTIMAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_share_tip_layout, LAYOUT_CHATSHARETIPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_table_list_item_layout, LAYOUT_CHATTABLELISTITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_table_list_layout, LAYOUT_CHATTABLELISTLAYOUT);
    // First row whose local id, 51, routes to bindLayoutGroupTwo.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_time_layout, LAYOUT_CHATTIMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bind_account_bottom_sheet, LAYOUT_DIALOGBINDACCOUNTBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bind_common_layout, LAYOUT_DIALOGBINDCOMMONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bind_success_bottom_sheet, LAYOUT_DIALOGBINDSUCCESSBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bottom_sheet_layout, LAYOUT_DIALOGBOTTOMSHEETLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_check_login, LAYOUT_DIALOGCHECKLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common, LAYOUT_DIALOGCOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_debug, LAYOUT_DIALOGDEBUG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_account_bottom_sheet, LAYOUT_DIALOGDELETEACCOUNTBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_layout, LAYOUT_DIALOGDELETELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fast_login_layout, LAYOUT_DIALOGFASTLOGINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_featured_note_list_bottom_sheet, LAYOUT_DIALOGFEATUREDNOTELISTBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_location_permission, LAYOUT_DIALOGLOCATIONPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_modify_name_layout, LAYOUT_DIALOGMODIFYNAMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_network_bottom_sheet_layout, LAYOUT_DIALOGNETWORKBOTTOMSHEETLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_new_observation_list_bottom_sheet, LAYOUT_DIALOGNEWOBSERVATIONLISTBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_observation_list_bottom_sheet, LAYOUT_DIALOGOBSERVATIONLISTBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_other_login, LAYOUT_DIALOGOTHERLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission_layout, LAYOUT_DIALOGPERMISSIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_user_privacy, LAYOUT_DIALOGUSERPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_webview_fragment_layout, LAYOUT_DIALOGWEBVIEWFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_header, LAYOUT_DRAWERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_account_card, LAYOUT_ITEMACCOUNTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_drawer_content, LAYOUT_ITEMDRAWERCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_featured_note_card_layout, LAYOUT_ITEMFEATUREDNOTECARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_glide_image_view_layout, LAYOUT_ITEMGLIDEIMAGEVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_glide_video_view_layout, LAYOUT_ITEMGLIDEVIDEOVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_history_time, LAYOUT_ITEMHISTORYTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_input_image_footer_layout, LAYOUT_ITEMINPUTIMAGEFOOTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_input_image_layout, LAYOUT_ITEMINPUTIMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_query_view_layout, LAYOUT_ITEMQUERYVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_footer_card_layout, LAYOUT_ITEMSEARCHFOOTERCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_loading_card_layout, LAYOUT_ITEMSEARCHLOADINGCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_observation_card_layout, LAYOUT_ITEMSEARCHOBSERVATIONCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_sug_layout, LAYOUT_ITEMSEARCHSUGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_sug_loading_layout, LAYOUT_ITEMSEARCHSUGLOADINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_suggestion_chip, LAYOUT_ITEMSUGGESTIONCHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_bottom_search_sug_view, LAYOUT_MAINBOTTOMSEARCHSUGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_bottom_share_layout, LAYOUT_MAINBOTTOMSHARELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_chat_bottom_multiple_select_layout, LAYOUT_MAINCHATBOTTOMMULTIPLESELECTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_chat_operate_layout, LAYOUT_MAINCHATOPERATELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_input_layout, LAYOUT_MAININPUTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_input_layout_expand, LAYOUT_MAININPUTLAYOUTEXPAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_input_text_layout, LAYOUT_MAININPUTTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_input_voice_layout, LAYOUT_MAININPUTVOICELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_select_image_layout, LAYOUT_MAINSELECTIMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_top_bar_layout, LAYOUT_MAINTOPBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_top_share_layout, LAYOUT_MAINTOPSHARELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_item_search_observation_card_layout, LAYOUT_NEWITEMSEARCHOBSERVATIONCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.observation_icon_view, LAYOUT_OBSERVATIONICONVIEW);
    // popup_image gets local id 101, the first id handled by bindLayoutGroupThree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_image, LAYOUT_POPUPIMAGE);
    // Last of the 102 rows, matching the largest constant.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.topic_long_press_menu_layout, LAYOUT_TOPICLONGPRESSMENULAYOUT);
  }

  /**
   * Lists further mappers whose layouts are searched alongside this one. The returned list always
   * holds exactly one element, which is why it is sized for one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the mapper from the androidx base adapters library. Both it and the list are created
    // anew on each call, so a caller that changes the returned list does not affect later calls.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout inflated with a single root view. It translates layoutId
   * through INTERNAL_LAYOUT_ID_LOOKUP, then hands the view, its tag and the local id to the group
   * method that owns that id. The result is null when the layout is not in this mapper. For a
   * layout that is here, the result is either a new binding or an exception.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a resource id missing from the table. This is why no layout
    // uses local id 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only layouts of this mapper go further. Any other id skips the tag check and returns null,
    // so a foreign layout never triggers the exceptions below.
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout the view was inflated from. The group methods compare
      // it as a string against the expected literal.
      final Object tag = view.getTag();
      // Throwing here rather than returning null keeps a missing tag apart from the null result
      // that means the layout is handled elsewhere.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split into groups of 50 ids, one method per group
      switch((localizedLayoutId - 1) / 50) {
        // Group 0 covers local ids 1 through 50. For example, activity_main2 has id 9, and (9 - 1)
        // / 50 = 0, so it is bound in bindLayoutGroupOne.
        case 0: {
          return bindLayoutGroupOne(component, view, localizedLayoutId, tag);
        }
        // Group 1 covers ids 51 through 100. For example, drawer_header has id 72, and (72 - 1) /
        // 50 = 1.
        case 1: {
          return bindLayoutGroupTwo(component, view, localizedLayoutId, tag);
        }
        // Group 2 covers ids 101 and 102, since (101 - 1) / 50 = 2. No other quotient can come
        // from ids 1 to 102, so the switch has no default branch.
        case 2: {
          return bindLayoutGroupThree(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for resource ids missing from INTERNAL_LAYOUT_ID_LOOKUP. Every id that is in the
    // table returns or throws inside its group method first.
    return null;
  }

  /**
   * Binds local ids 1 through 50. Each case returns a new binding when the tag equals the expected
   * string for that layout, and throws IllegalArgumentException otherwise. The method is public
   * and does not check the range of its input: an id outside 1 to 50 matches no case and gets
   * null.
   */
  public final ViewDataBinding bindLayoutGroupOne(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    // The cases are the LAYOUT_ constants. Their order inside the switch does not matter; what
    // matters is that each id sits in the method its group number selects.
    switch(localizedLayoutId) {
      // Every case follows one pattern: the literal is the expected tag, and the constructor
      // receives the component and the root view. For example, a root tagged
      // "layout/activity_account_setting_0" yields an ActivityAccountSettingBindingImpl.
      case  LAYOUT_ACTIVITYACCOUNTSETTING: {
        // Calling equals on the literal means a tag that is not a String, such as an Integer,
        // simply fails the comparison. It then leads to the IllegalArgumentException below rather
        // than a ClassCastException.
        if ("layout/activity_account_setting_0".equals(tag)) {
          return new ActivityAccountSettingBindingImpl(component, view);
        }
        // The message includes the received tag, so a mismatch shows which layout's tag the view
        // actually carries. This happens, for example, when a view is bound with the wrong layout
        // id.
        throw new IllegalArgumentException("The tag for activity_account_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAVATARPREVIEW: {
        if ("layout/activity_avatar_pre_view_0".equals(tag)) {
          return new ActivityAvatarPreViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_avatar_pre_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLIP: {
        if ("layout/activity_clip_0".equals(tag)) {
          return new ActivityClipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_clip is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDEBUG: {
        if ("layout/activity_debug_0".equals(tag)) {
          return new ActivityDebugBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_debug is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEDITPROFILE: {
        if ("layout/activity_edit_profile_0".equals(tag)) {
          return new ActivityEditProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFASTLOGIN: {
        if ("layout/activity_fast_login_0".equals(tag)) {
          return new ActivityFastLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fast_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFEEDBACK: {
        if ("layout/activity_feedback_0".equals(tag)) {
          return new ActivityFeedbackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIMAGEPREVIEW: {
        if ("layout/activity_image_preview_0".equals(tag)) {
          return new ActivityImagePreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_image_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN2: {
        // The tag keeps the digit from the resource name before the suffix:
        // "layout/activity_main2_0".
        if ("layout/activity_main2_0".equals(tag)) {
          return new ActivityMain2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main2 is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOTEWEBVIEW: {
        if ("layout/activity_note_web_view_0".equals(tag)) {
          return new ActivityNoteWebViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_note_web_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPHONELOGIN: {
        if ("layout/activity_phone_login_0".equals(tag)) {
          return new ActivityPhoneLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_phone_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPROTOCOL: {
        if ("layout/activity_protocol_0".equals(tag)) {
          return new ActivityProtocolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_protocol is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREDLOGIN: {
        if ("layout/activity_red_login_0".equals(tag)) {
          return new ActivityRedLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_red_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETTINGLAYOUT: {
        if ("layout/activity_setting_layout_0".equals(tag)) {
          return new ActivitySettingLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_setting_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSHARE: {
        if ("layout/activity_share_0".equals(tag)) {
          return new ActivityShareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTOPBAR: {
        if ("layout/activity_top_bar_0".equals(tag)) {
          return new ActivityTopBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_top_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVERIFYCODE: {
        if ("layout/activity_verify_code_0".equals(tag)) {
          return new ActivityVerifyCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_verify_code is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIDEO: {
        if ("layout/activity_video_0".equals(tag)) {
          return new ActivityVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWEBVIEW: {
        if ("layout/activity_web_view_0".equals(tag)) {
          return new ActivityWebViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
      }
      // Local id 20 is routed here by the single-view getDataBinder. Unlike every other case, its
      // binding is built from a View array.
      case  LAYOUT_BOTTOMSHEETCHAT: {
        if ("layout/bottom_sheet_chat_0".equals(tag)) {
          // The single root is wrapped in a one-element array because this binding's constructor
          // takes View[]. The View[] overload of getDataBinder passes the caller's whole array
          // instead.
          return new BottomSheetChatBindingImpl(component, new View[]{view});
        }
        // The message text is the same as in the View[] overload, so a wrong tag reads the same
        // whichever path was taken.
        throw new IllegalArgumentException("The tag for bottom_sheet_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATANSWERIMAGELAYOUT: {
        if ("layout/chat_answer_image_layout_0".equals(tag)) {
          return new ChatAnswerImageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_image_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATANSWERLOADINGLAYOUT: {
        if ("layout/chat_answer_loading_layout_0".equals(tag)) {
          return new ChatAnswerLoadingLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_loading_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATANSWERNOTECARDLAYOUT: {
        if ("layout/chat_answer_note_card_layout_0".equals(tag)) {
          return new ChatAnswerNoteCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_note_card_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATANSWERREVERTLAYOUT: {
        if ("layout/chat_answer_revert_layout_0".equals(tag)) {
          return new ChatAnswerRevertLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_revert_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATANSWERRICHTEXTLAYOUT: {
        if ("layout/chat_answer_rich_text_layout_0".equals(tag)) {
          return new ChatAnswerRichTextLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_rich_text_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATANSWERTEXTLAYOUT: {
        if ("layout/chat_answer_text_layout_0".equals(tag)) {
          return new ChatAnswerTextLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_text_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATANSWERTEXTVIEWLOADINGLAYOUT: {
        if ("layout/chat_answer_textview_loading_layout_0".equals(tag)) {
          return new ChatAnswerTextviewLoadingLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_textview_loading_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATANSWERUNSUPPORTEDLAYOUT: {
        if ("layout/chat_answer_unsupported_layout_0".equals(tag)) {
          return new ChatAnswerUnsupportedLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_unsupported_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATANSWERVIDEOLAYOUT: {
        if ("layout/chat_answer_video_layout_0".equals(tag)) {
          return new ChatAnswerVideoLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_video_layout is invalid. Received: " + tag);
      }
      // Local id 30. The layout name is used as it stands, in both the constant and the tag.
      case  LAYOUT_CHATANSWERXHSCARDLAYOUT: {
        if ("layout/chat_answer_xhs_card_layout_0".equals(tag)) {
          return new ChatAnswerXhsCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_answer_xhs_card_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATASKIMAGELAYOUT: {
        if ("layout/chat_ask_image_layout_0".equals(tag)) {
          return new ChatAskImageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_ask_image_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATASKTEXTLAYOUT: {
        if ("layout/chat_ask_text_layout_0".equals(tag)) {
          return new ChatAskTextLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_ask_text_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATASKUNSUPPORTEDLAYOUT: {
        if ("layout/chat_ask_unsupported_layout_0".equals(tag)) {
          return new ChatAskUnsupportedLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_ask_unsupported_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATASKXHSCARDLAYOUT: {
        if ("layout/chat_ask_xhs_card_layout_0".equals(tag)) {
          return new ChatAskXhsCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_ask_xhs_card_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATDEFAULTLAYOUT: {
        if ("layout/chat_default_layout_0".equals(tag)) {
          return new ChatDefaultLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_default_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATDIVIDERLAYOUT: {
        if ("layout/chat_divider_layout_0".equals(tag)) {
          return new ChatDividerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_divider_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLONGPRESSMENULAYOUT: {
        if ("layout/chat_long_press_menu_layout_0".equals(tag)) {
          return new ChatLongPressMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_long_press_menu_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATMENUFULLWIDTHITEMLAYOUT: {
        if ("layout/chat_menu_full_width_item_layout_0".equals(tag)) {
          return new ChatMenuFullWidthItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_menu_full_width_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATMENUHORIZONTALITEMLAYOUT: {
        if ("layout/chat_menu_horizontal_item_layout_0".equals(tag)) {
          return new ChatMenuHorizontalItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_menu_horizontal_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATMENUITEMLAYOUT: {
        if ("layout/chat_menu_item_layout_0".equals(tag)) {
          return new ChatMenuItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_menu_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATPLACEHOLDERLAYOUT: {
        if ("layout/chat_placeholder_layout_0".equals(tag)) {
          return new ChatPlaceholderLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_placeholder_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATRICHITEMIMAGELAYOUT: {
        if ("layout/chat_rich_item_image_layout_0".equals(tag)) {
          return new ChatRichItemImageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_rich_item_image_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATRICHITEMMARKLAYOUT: {
        if ("layout/chat_rich_item_mark_layout_0".equals(tag)) {
          return new ChatRichItemMarkLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_rich_item_mark_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATRICHITEMTEXTLAYOUT: {
        if ("layout/chat_rich_item_text_layout_0".equals(tag)) {
          return new ChatRichItemTextLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_rich_item_text_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATRICHITEMVIDEOLAYOUT: {
        if ("layout/chat_rich_item_video_layout_0".equals(tag)) {
          return new ChatRichItemVideoLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_rich_item_video_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATSHARELAYOUT: {
        if ("layout/chat_share_layout_0".equals(tag)) {
          return new ChatShareLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_share_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATSHARELAYOUTIMAGEPREVIEW: {
        if ("layout/chat_share_layout_image_preview_0".equals(tag)) {
          return new ChatShareLayoutImagePreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_share_layout_image_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATSHARETIPLAYOUT: {
        if ("layout/chat_share_tip_layout_0".equals(tag)) {
          return new ChatShareTipLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_share_tip_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATTABLELISTITEMLAYOUT: {
        if ("layout/chat_table_list_item_layout_0".equals(tag)) {
          return new ChatTableListItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_table_list_item_layout is invalid. Received: " + tag);
      }
      // Local id 50, the last id getDataBinder sends to this method.
      case  LAYOUT_CHATTABLELISTLAYOUT: {
        if ("layout/chat_table_list_layout_0".equals(tag)) {
          return new ChatTableListLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_table_list_layout is invalid. Received: " + tag);
      }
    }
    // Reached only when this public method is called directly with an id outside 1 to 50. For
    // example, 51 belongs to bindLayoutGroupTwo and would get null here.
    return null;
  }

  /**
   * Binds local ids 51 through 100, using the same tag check and the same exceptions as
   * bindLayoutGroupOne.
   */
  public final ViewDataBinding bindLayoutGroupTwo(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Id 51 is the first id of this group. That is why this chat layout lives here, apart from
      // the chat layouts with ids 21 to 50.
      case  LAYOUT_CHATTIMELAYOUT: {
        if ("layout/chat_time_layout_0".equals(tag)) {
          return new ChatTimeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_time_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBINDACCOUNTBOTTOMSHEET: {
        if ("layout/dialog_bind_account_bottom_sheet_0".equals(tag)) {
          return new DialogBindAccountBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_bind_account_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBINDCOMMONLAYOUT: {
        if ("layout/dialog_bind_common_layout_0".equals(tag)) {
          return new DialogBindCommonLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_bind_common_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBINDSUCCESSBOTTOMSHEET: {
        if ("layout/dialog_bind_success_bottom_sheet_0".equals(tag)) {
          return new DialogBindSuccessBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_bind_success_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBOTTOMSHEETLAYOUT: {
        if ("layout/dialog_bottom_sheet_layout_0".equals(tag)) {
          return new DialogBottomSheetLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_bottom_sheet_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCHECKLOGIN: {
        if ("layout/dialog_check_login_0".equals(tag)) {
          return new DialogCheckLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_check_login is invalid. Received: " + tag);
      }
      // Local id 57. A root tagged for any other layout, such as "layout/dialog_debug_0", fails
      // this comparison and throws, even though that other tag is valid for id 58.
      case  LAYOUT_DIALOGCOMMON: {
        if ("layout/dialog_common_0".equals(tag)) {
          return new DialogCommonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_common is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDEBUG: {
        if ("layout/dialog_debug_0".equals(tag)) {
          return new DialogDebugBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_debug is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDELETEACCOUNTBOTTOMSHEET: {
        if ("layout/dialog_delete_account_bottom_sheet_0".equals(tag)) {
          return new DialogDeleteAccountBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_delete_account_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDELETELAYOUT: {
        if ("layout/dialog_delete_layout_0".equals(tag)) {
          return new DialogDeleteLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_delete_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFASTLOGINLAYOUT: {
        if ("layout/dialog_fast_login_layout_0".equals(tag)) {
          return new DialogFastLoginLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_fast_login_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFEATUREDNOTELISTBOTTOMSHEET: {
        if ("layout/dialog_featured_note_list_bottom_sheet_0".equals(tag)) {
          return new DialogFeaturedNoteListBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_featured_note_list_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLOCATIONPERMISSION: {
        if ("layout/dialog_location_permission_0".equals(tag)) {
          return new DialogLocationPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_location_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMODIFYNAMELAYOUT: {
        if ("layout/dialog_modify_name_layout_0".equals(tag)) {
          return new DialogModifyNameLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_modify_name_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNETWORKBOTTOMSHEETLAYOUT: {
        if ("layout/dialog_network_bottom_sheet_layout_0".equals(tag)) {
          return new DialogNetworkBottomSheetLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_network_bottom_sheet_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNEWOBSERVATIONLISTBOTTOMSHEET: {
        if ("layout/dialog_new_observation_list_bottom_sheet_0".equals(tag)) {
          return new DialogNewObservationListBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_new_observation_list_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGOBSERVATIONLISTBOTTOMSHEET: {
        if ("layout/dialog_observation_list_bottom_sheet_0".equals(tag)) {
          return new DialogObservationListBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_observation_list_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGOTHERLOGIN: {
        if ("layout/dialog_other_login_0".equals(tag)) {
          return new DialogOtherLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_other_login is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPERMISSIONLAYOUT: {
        if ("layout/dialog_permission_layout_0".equals(tag)) {
          return new DialogPermissionLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_permission_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGUSERPRIVACY: {
        if ("layout/dialog_user_privacy_0".equals(tag)) {
          return new DialogUserPrivacyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_user_privacy is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWEBVIEWFRAGMENTLAYOUT: {
        if ("layout/dialog_webview_fragment_layout_0".equals(tag)) {
          return new DialogWebviewFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_webview_fragment_layout is invalid. Received: " + tag);
      }
      // Local id 72. A direct call to bindLayoutGroupOne with this id would match no case and
      // return null.
      case  LAYOUT_DRAWERHEADER: {
        if ("layout/drawer_header_0".equals(tag)) {
          return new DrawerHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for drawer_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMACCOUNTCARD: {
        if ("layout/item_account_card_0".equals(tag)) {
          return new ItemAccountCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_account_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDRAWERCONTENT: {
        if ("layout/item_drawer_content_0".equals(tag)) {
          return new ItemDrawerContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_drawer_content is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEATUREDNOTECARDLAYOUT: {
        if ("layout/item_featured_note_card_layout_0".equals(tag)) {
          return new ItemFeaturedNoteCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_featured_note_card_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMGLIDEIMAGEVIEWLAYOUT: {
        if ("layout/item_glide_image_view_layout_0".equals(tag)) {
          return new ItemGlideImageViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_glide_image_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMGLIDEVIDEOVIEWLAYOUT: {
        if ("layout/item_glide_video_view_layout_0".equals(tag)) {
          return new ItemGlideVideoViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_glide_video_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHISTORYTIME: {
        if ("layout/item_history_time_0".equals(tag)) {
          return new ItemHistoryTimeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_history_time is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMINPUTIMAGEFOOTERLAYOUT: {
        if ("layout/item_input_image_footer_layout_0".equals(tag)) {
          return new ItemInputImageFooterLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_input_image_footer_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMINPUTIMAGELAYOUT: {
        if ("layout/item_input_image_layout_0".equals(tag)) {
          return new ItemInputImageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_input_image_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMQUERYVIEWLAYOUT: {
        if ("layout/item_query_view_layout_0".equals(tag)) {
          return new ItemQueryViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_query_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHFOOTERCARDLAYOUT: {
        if ("layout/item_search_footer_card_layout_0".equals(tag)) {
          return new ItemSearchFooterCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_footer_card_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHLOADINGCARDLAYOUT: {
        if ("layout/item_search_loading_card_layout_0".equals(tag)) {
          return new ItemSearchLoadingCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_loading_card_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHOBSERVATIONCARDLAYOUT: {
        if ("layout/item_search_observation_card_layout_0".equals(tag)) {
          return new ItemSearchObservationCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_observation_card_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHSUGLAYOUT: {
        if ("layout/item_search_sug_layout_0".equals(tag)) {
          return new ItemSearchSugLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_sug_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHSUGLOADINGLAYOUT: {
        if ("layout/item_search_sug_loading_layout_0".equals(tag)) {
          return new ItemSearchSugLoadingLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_sug_loading_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSUGGESTIONCHIP: {
        if ("layout/item_suggestion_chip_0".equals(tag)) {
          return new ItemSuggestionChipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_suggestion_chip is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINBOTTOMSEARCHSUGVIEW: {
        if ("layout/main_bottom_search_sug_view_0".equals(tag)) {
          return new MainBottomSearchSugViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_bottom_search_sug_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINBOTTOMSHARELAYOUT: {
        if ("layout/main_bottom_share_layout_0".equals(tag)) {
          return new MainBottomShareLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_bottom_share_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINCHATBOTTOMMULTIPLESELECTLAYOUT: {
        if ("layout/main_chat_bottom_multiple_select_layout_0".equals(tag)) {
          return new MainChatBottomMultipleSelectLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_chat_bottom_multiple_select_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINCHATOPERATELAYOUT: {
        if ("layout/main_chat_operate_layout_0".equals(tag)) {
          return new MainChatOperateLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_chat_operate_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MAININPUTLAYOUT: {
        if ("layout/main_input_layout_0".equals(tag)) {
          return new MainInputLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_input_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MAININPUTLAYOUTEXPAND: {
        if ("layout/main_input_layout_expand_0".equals(tag)) {
          return new MainInputLayoutExpandBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_input_layout_expand is invalid. Received: " + tag);
      }
      case  LAYOUT_MAININPUTTEXTLAYOUT: {
        if ("layout/main_input_text_layout_0".equals(tag)) {
          return new MainInputTextLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_input_text_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MAININPUTVOICELAYOUT: {
        if ("layout/main_input_voice_layout_0".equals(tag)) {
          return new MainInputVoiceLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_input_voice_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINSELECTIMAGELAYOUT: {
        if ("layout/main_select_image_layout_0".equals(tag)) {
          return new MainSelectImageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_select_image_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINTOPBARLAYOUT: {
        if ("layout/main_top_bar_layout_0".equals(tag)) {
          return new MainTopBarLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_top_bar_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINTOPSHARELAYOUT: {
        if ("layout/main_top_share_layout_0".equals(tag)) {
          return new MainTopShareLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_top_share_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWITEMSEARCHOBSERVATIONCARDLAYOUT: {
        if ("layout/new_item_search_observation_card_layout_0".equals(tag)) {
          return new NewItemSearchObservationCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for new_item_search_observation_card_layout is invalid. Received: " + tag);
      }
      // Local id 100, the last id that belongs in this method. Id 101 already goes to
      // bindLayoutGroupThree.
      case  LAYOUT_OBSERVATIONICONVIEW: {
        if ("layout/observation_icon_view_0".equals(tag)) {
          return new ObservationIconViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for observation_icon_view is invalid. Received: " + tag);
      }
    }
    // Returned only for direct calls with an id outside 51 to 100.
    return null;
  }

  /**
   * Binds the last two local ids, 101 and 102. These are the only ids whose quotient (id - 1) / 50
   * equals 2.
   */
  public final ViewDataBinding bindLayoutGroupThree(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Local id 101. The tag "layout/popup_image_0" yields a PopupImageBindingImpl, and any other
      // tag throws.
      case  LAYOUT_POPUPIMAGE: {
        if ("layout/popup_image_0".equals(tag)) {
          return new PopupImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_image is invalid. Received: " + tag);
      }
      // Local id 102, the highest id. A layout appended after it would get 103 and still fall in
      // this group, since (103 - 1) / 50 = 2.
      case  LAYOUT_TOPICLONGPRESSMENULAYOUT: {
        if ("layout/topic_long_press_menu_layout_0".equals(tag)) {
          return new TopicLongPressMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for topic_long_press_menu_layout is invalid. Received: " + tag);
      }
    }
    // Any id other than 101 or 102 ends here with null.
    return null;
  }

  /**
   * Builds the binding for a layout inflated into several root views. It handles only the layout
   * whose binding takes a View array. For every other id, including this mapper's single-view
   * layouts, it returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no first view to read a tag from, so it yields null before any
    // lookup rather than failing on views[0].
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view path: 0 means the layout is not in this mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The tags of views[1] onward are not checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Same exception as in the single-view path, so a missing tag fails the same way in both
        // overloads.
        throw new RuntimeException("view must have a tag");
      }
      // The switch has a single case. Any valid local id other than 20 falls through to the null
      // at the end, even though the single-view overload would bind it.
      switch(localizedLayoutId) {
        case  LAYOUT_BOTTOMSHEETCHAT: {
          if ("layout/bottom_sheet_chat_0".equals(tag)) {
            // The whole array is passed on, not just the first view.
            return new BottomSheetChatBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_chat is invalid. Received: " + tag);
        }
      }
    }
    // Covers both a foreign layout id and a local id other than 20.
    return null;
  }

  /**
   * Reverse lookup from a view tag to a layout resource id, through InnerLayoutIdLookup. It
   * returns 0 both for a null tag and for a tag missing from the table, so 0 means unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get would also return null for a null key, because the table holds no such key. The
    // early return simply makes the result 0 without a lookup.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/chat_time_layout_0" gives R.layout.chat_time_layout. Passing that id to
    // getDataBinder maps it to local id 51 and then to bindLayoutGroupTwo, which accepts the same
    // string as the tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test must come before the Integer is unboxed. Returning tmpVal directly for an
    // unknown tag would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name for a binding variable id. The lookup is a direct read of InnerBrLookup, with
   * no range check.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key. Any id outside 0 to 6, negative ids
    // included, therefore yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Names for the binding variable ids used by this module's layouts, indexed by numeric id.
   */
  public static class InnerBrLookup {
    /**
     * Seven entries with ids 0 to 6; the initial capacity matches that count.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Id 0 is named "_all". The remaining names follow in alphabetical order, each with the next
      // id.
      sKeys.put(0, "_all");
      // convertBrIdToString returns these strings unchanged, so a wrong pairing here shows up as
      // the wrong variable name for that id.
      sKeys.put(1, "accountType");
      sKeys.put(2, "imageViewWidth");
      sKeys.put(3, "isSelected");
      sKeys.put(4, "userName");
      sKeys.put(5, "viewModel");
      // Highest id in this table. An id of 7 or more has no name.
      sKeys.put(6, "width");
    }
  }

  /**
   * Maps each expected tag string to its layout resource id. It is the inverse of the tag literals
   * checked in the group methods, and it links to the local ids through INTERNAL_LAYOUT_ID_LOOKUP.
   */
  public static class InnerLayoutIdLookup {
    /**
     * Keys are the full tag strings, so matches are exact and case-sensitive. It holds 102
     * entries, one per layout.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(102);

    static {
      // Each key repeats the literal that its layout's case compares against. Each value is the
      // resource id used as a key in INTERNAL_LAYOUT_ID_LOOKUP. If a key here differed from the
      // literal in its case, getLayoutId would accept a tag that getDataBinder rejects.
      sKeys.put("layout/activity_account_setting_0", R.layout.activity_account_setting);
      sKeys.put("layout/activity_avatar_pre_view_0", R.layout.activity_avatar_pre_view);
      sKeys.put("layout/activity_clip_0", R.layout.activity_clip);
      sKeys.put("layout/activity_debug_0", R.layout.activity_debug);
      sKeys.put("layout/activity_edit_profile_0", R.layout.activity_edit_profile);
      sKeys.put("layout/activity_fast_login_0", R.layout.activity_fast_login);
      sKeys.put("layout/activity_feedback_0", R.layout.activity_feedback);
      sKeys.put("layout/activity_image_preview_0", R.layout.activity_image_preview);
      sKeys.put("layout/activity_main2_0", R.layout.activity_main2);
      sKeys.put("layout/activity_note_web_view_0", R.layout.activity_note_web_view);
      sKeys.put("layout/activity_phone_login_0", R.layout.activity_phone_login);
      sKeys.put("layout/activity_protocol_0", R.layout.activity_protocol);
      sKeys.put("layout/activity_red_login_0", R.layout.activity_red_login);
      sKeys.put("layout/activity_setting_layout_0", R.layout.activity_setting_layout);
      sKeys.put("layout/activity_share_0", R.layout.activity_share);
      sKeys.put("layout/activity_top_bar_0", R.layout.activity_top_bar);
      sKeys.put("layout/activity_verify_code_0", R.layout.activity_verify_code);
      sKeys.put("layout/activity_video_0", R.layout.activity_video);
      sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
      // bottom_sheet_chat has one tag like every other layout. Both getDataBinder overloads
      // compare against this same string.
      sKeys.put("layout/bottom_sheet_chat_0", R.layout.bottom_sheet_chat);
      sKeys.put("layout/chat_answer_image_layout_0", R.layout.chat_answer_image_layout);
      sKeys.put("layout/chat_answer_loading_layout_0", R.layout.chat_answer_loading_layout);
      sKeys.put("layout/chat_answer_note_card_layout_0", R.layout.chat_answer_note_card_layout);
      sKeys.put("layout/chat_answer_revert_layout_0", R.layout.chat_answer_revert_layout);
      sKeys.put("layout/chat_answer_rich_text_layout_0", R.layout.chat_answer_rich_text_layout);
      sKeys.put("layout/chat_answer_text_layout_0", R.layout.chat_answer_text_layout);
      sKeys.put("layout/chat_answer_textview_loading_layout_0", R.layout.chat_answer_textview_loading_layout);
      sKeys.put("layout/chat_answer_unsupported_layout_0", R.layout.chat_answer_unsupported_layout);
      sKeys.put("layout/chat_answer_video_layout_0", R.layout.chat_answer_video_layout);
      sKeys.put("layout/chat_answer_xhs_card_layout_0", R.layout.chat_answer_xhs_card_layout);
      sKeys.put("layout/chat_ask_image_layout_0", R.layout.chat_ask_image_layout);
      sKeys.put("layout/chat_ask_text_layout_0", R.layout.chat_ask_text_layout);
      sKeys.put("layout/chat_ask_unsupported_layout_0", R.layout.chat_ask_unsupported_layout);
      sKeys.put("layout/chat_ask_xhs_card_layout_0", R.layout.chat_ask_xhs_card_layout);
      sKeys.put("layout/chat_default_layout_0", R.layout.chat_default_layout);
      sKeys.put("layout/chat_divider_layout_0", R.layout.chat_divider_layout);
      sKeys.put("layout/chat_long_press_menu_layout_0", R.layout.chat_long_press_menu_layout);
      sKeys.put("layout/chat_menu_full_width_item_layout_0", R.layout.chat_menu_full_width_item_layout);
      sKeys.put("layout/chat_menu_horizontal_item_layout_0", R.layout.chat_menu_horizontal_item_layout);
      sKeys.put("layout/chat_menu_item_layout_0", R.layout.chat_menu_item_layout);
      sKeys.put("layout/chat_placeholder_layout_0", R.layout.chat_placeholder_layout);
      sKeys.put("layout/chat_rich_item_image_layout_0", R.layout.chat_rich_item_image_layout);
      sKeys.put("layout/chat_rich_item_mark_layout_0", R.layout.chat_rich_item_mark_layout);
      sKeys.put("layout/chat_rich_item_text_layout_0", R.layout.chat_rich_item_text_layout);
      sKeys.put("layout/chat_rich_item_video_layout_0", R.layout.chat_rich_item_video_layout);
      sKeys.put("layout/chat_share_layout_0", R.layout.chat_share_layout);
      sKeys.put("layout/chat_share_layout_image_preview_0", R.layout.chat_share_layout_image_preview);
      sKeys.put("layout/chat_share_tip_layout_0", R.layout.chat_share_tip_layout);
      sKeys.put("layout/chat_table_list_item_layout_0", R.layout.chat_table_list_item_layout);
      sKeys.put("layout/chat_table_list_layout_0", R.layout.chat_table_list_layout);
      // The layout that opens bindLayoutGroupTwo. Its tag resolves here to the resource id that
      // INTERNAL_LAYOUT_ID_LOOKUP maps to 51.
      sKeys.put("layout/chat_time_layout_0", R.layout.chat_time_layout);
      sKeys.put("layout/dialog_bind_account_bottom_sheet_0", R.layout.dialog_bind_account_bottom_sheet);
      sKeys.put("layout/dialog_bind_common_layout_0", R.layout.dialog_bind_common_layout);
      sKeys.put("layout/dialog_bind_success_bottom_sheet_0", R.layout.dialog_bind_success_bottom_sheet);
      sKeys.put("layout/dialog_bottom_sheet_layout_0", R.layout.dialog_bottom_sheet_layout);
      sKeys.put("layout/dialog_check_login_0", R.layout.dialog_check_login);
      sKeys.put("layout/dialog_common_0", R.layout.dialog_common);
      sKeys.put("layout/dialog_debug_0", R.layout.dialog_debug);
      sKeys.put("layout/dialog_delete_account_bottom_sheet_0", R.layout.dialog_delete_account_bottom_sheet);
      sKeys.put("layout/dialog_delete_layout_0", R.layout.dialog_delete_layout);
      sKeys.put("layout/dialog_fast_login_layout_0", R.layout.dialog_fast_login_layout);
      sKeys.put("layout/dialog_featured_note_list_bottom_sheet_0", R.layout.dialog_featured_note_list_bottom_sheet);
      sKeys.put("layout/dialog_location_permission_0", R.layout.dialog_location_permission);
      sKeys.put("layout/dialog_modify_name_layout_0", R.layout.dialog_modify_name_layout);
      sKeys.put("layout/dialog_network_bottom_sheet_layout_0", R.layout.dialog_network_bottom_sheet_layout);
      sKeys.put("layout/dialog_new_observation_list_bottom_sheet_0", R.layout.dialog_new_observation_list_bottom_sheet);
      sKeys.put("layout/dialog_observation_list_bottom_sheet_0", R.layout.dialog_observation_list_bottom_sheet);
      sKeys.put("layout/dialog_other_login_0", R.layout.dialog_other_login);
      sKeys.put("layout/dialog_permission_layout_0", R.layout.dialog_permission_layout);
      sKeys.put("layout/dialog_user_privacy_0", R.layout.dialog_user_privacy);
      sKeys.put("layout/dialog_webview_fragment_layout_0", R.layout.dialog_webview_fragment_layout);
      // The tag for local id 72. Any tag string not listed in this block makes getLayoutId return
      // 0.
      sKeys.put("layout/drawer_header_0", R.layout.drawer_header);
      sKeys.put("layout/item_account_card_0", R.layout.item_account_card);
      sKeys.put("layout/item_drawer_content_0", R.layout.item_drawer_content);
      sKeys.put("layout/item_featured_note_card_layout_0", R.layout.item_featured_note_card_layout);
      sKeys.put("layout/item_glide_image_view_layout_0", R.layout.item_glide_image_view_layout);
      sKeys.put("layout/item_glide_video_view_layout_0", R.layout.item_glide_video_view_layout);
      sKeys.put("layout/item_history_time_0", R.layout.item_history_time);
      sKeys.put("layout/item_input_image_footer_layout_0", R.layout.item_input_image_footer_layout);
      sKeys.put("layout/item_input_image_layout_0", R.layout.item_input_image_layout);
      sKeys.put("layout/item_query_view_layout_0", R.layout.item_query_view_layout);
      sKeys.put("layout/item_search_footer_card_layout_0", R.layout.item_search_footer_card_layout);
      sKeys.put("layout/item_search_loading_card_layout_0", R.layout.item_search_loading_card_layout);
      sKeys.put("layout/item_search_observation_card_layout_0", R.layout.item_search_observation_card_layout);
      sKeys.put("layout/item_search_sug_layout_0", R.layout.item_search_sug_layout);
      sKeys.put("layout/item_search_sug_loading_layout_0", R.layout.item_search_sug_loading_layout);
      sKeys.put("layout/item_suggestion_chip_0", R.layout.item_suggestion_chip);
      sKeys.put("layout/main_bottom_search_sug_view_0", R.layout.main_bottom_search_sug_view);
      sKeys.put("layout/main_bottom_share_layout_0", R.layout.main_bottom_share_layout);
      sKeys.put("layout/main_chat_bottom_multiple_select_layout_0", R.layout.main_chat_bottom_multiple_select_layout);
      sKeys.put("layout/main_chat_operate_layout_0", R.layout.main_chat_operate_layout);
      sKeys.put("layout/main_input_layout_0", R.layout.main_input_layout);
      sKeys.put("layout/main_input_layout_expand_0", R.layout.main_input_layout_expand);
      sKeys.put("layout/main_input_text_layout_0", R.layout.main_input_text_layout);
      sKeys.put("layout/main_input_voice_layout_0", R.layout.main_input_voice_layout);
      sKeys.put("layout/main_select_image_layout_0", R.layout.main_select_image_layout);
      sKeys.put("layout/main_top_bar_layout_0", R.layout.main_top_bar_layout);
      sKeys.put("layout/main_top_share_layout_0", R.layout.main_top_share_layout);
      sKeys.put("layout/new_item_search_observation_card_layout_0", R.layout.new_item_search_observation_card_layout);
      sKeys.put("layout/observation_icon_view_0", R.layout.observation_icon_view);
      sKeys.put("layout/popup_image_0", R.layout.popup_image);
      // Last of the 102 rows. Its string is the one bindLayoutGroupThree compares for local id
      // 102.
      sKeys.put("layout/topic_long_press_menu_layout_0", R.layout.topic_long_press_menu_layout);
    }
  }
}
