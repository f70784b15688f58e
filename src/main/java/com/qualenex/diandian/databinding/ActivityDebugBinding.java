/*
 * Binds the views of R.layout.activity_debug to public final fields, so callers reach each widget
 * through a typed field instead of calling findViewById themselves. Callers either call inflate,
 * which inflates the layout and hands its root to bind, or call bind directly on a root they
 * already inflated. bind looks up every required id under that root and, only when all are found,
 * passes them to the constructor, which just stores them. A lookup that comes back null makes bind
 * throw a NullPointerException naming that id, so no instance is ever built with an absent view.
 * getRoot and each static factory first ask PatchProxy for a replacement result and return it
 * instead when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.tabs.TabLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

/**
 * Holds one reference per required view of the debug screen plus the root, all final and set once
 * in the constructor. getRoot returns the LinearLayout that bind received, so the instance and its
 * views live exactly as long as that view hierarchy.
 */
public class ActivityDebugBinding implements ViewBinding {
  /**
   * The root of the inflated layout, cast to LinearLayout in bind; the layout's top element must
   * therefore be a LinearLayout or bind fails with ClassCastException after every other lookup has
   * already succeeded.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each ConstraintLayout field below is bound from the id whose snake_case name matches the
   * field, for example allow_mock_data_layout; the view with that id must really be a
   * ConstraintLayout, because bind assigns the generic lookup result to this type.
   */
  @NonNull
  public final ConstraintLayout allowMockDataLayout;

  @NonNull
  public final ConstraintLayout apmEnvLayout;

  /**
   * Typed as ConstraintLayout, not as a button, so any click handling on it goes through the plain
   * View listener API; changing the XML element to a Button would make the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout btnClearRequestPushTag;

  @NonNull
  public final ConstraintLayout btnCloseDrPush;

  /**
   * The RoundTextView fields are bound from ids such as btn_dr_swim_lane_save; since the field
   * type is RoundTextView, the XML element with that id has to be that class or one of its
   * subclasses.
   */
  @NonNull
  public final RoundTextView btnDrSwimLaneSave;

  @NonNull
  public final RoundTextView btnH5Open;

  @NonNull
  public final RoundTextView btnMockPay;

  @NonNull
  public final RoundTextView btnOpenCashierSelect;

  @NonNull
  public final RoundTextView btnOpenGoodsVariant;

  @NonNull
  public final RoundTextView btnOpenTabulation;

  @NonNull
  public final ConstraintLayout btnRequestPushPermission;

  @NonNull
  public final ConstraintLayout btnScanQrCode;

  @NonNull
  public final RoundTextView btnSchemaOpen;

  @NonNull
  public final ConstraintLayout btnShowDrPushDialog;

  @NonNull
  public final ConstraintLayout btnSimulateCrash;

  @NonNull
  public final ConstraintLayout captureUrlLayout;

  @NonNull
  public final ConstraintLayout copyMessageLayout;

  @NonNull
  public final ConstraintLayout deviceIdLayout;

  @NonNull
  public final ConstraintLayout drawerHistoryGuideResetLayout;

  /**
   * The EditText fields hold the user-editable inputs of the screen; bind requires each of their
   * ids, so removing one input from the layout breaks bind for the whole screen rather than
   * leaving just that field absent.
   */
  @NonNull
  public final EditText etDrSwimLaneName;

  @NonNull
  public final EditText etGoodsId;

  @NonNull
  public final EditText etH5Url;

  @NonNull
  public final EditText etMockPayBizData;

  @NonNull
  public final EditText etMockPayBizType;

  @NonNull
  public final EditText etMockPayOrderId;

  @NonNull
  public final EditText etSchema;

  @NonNull
  public final ConstraintLayout expSetting;

  @NonNull
  public final ConstraintLayout fpsHudLayout;

  @NonNull
  public final ConstraintLayout grayUpgradeDebugLayout;

  /**
   * Guideline views are layout helpers inside a ConstraintLayout, yet they are bound and required
   * like every other view here; deleting a guideline from the XML makes bind throw even if nothing
   * reads this field.
   */
  @NonNull
  public final Guideline guidelineCaptureUrl;

  @NonNull
  public final Guideline guidelineDeviceId;

  @NonNull
  public final Guideline guidelineSessionId;

  @NonNull
  public final Guideline guidelineUserId;

  @NonNull
  public final Guideline guidelineVersionCode;

  @NonNull
  public final ConstraintLayout h5DebugLayout;

  /**
   * Bound from R.id.iv_back, not from an id named after the field, so a search of the layout for
   * back_image finds nothing; the element must be a GlideImageView.
   */
  @NonNull
  public final GlideImageView backImage;

  @NonNull
  public final ConstraintLayout mainActivity2Layout;

  @NonNull
  public final ConstraintLayout mockCardLayout;

  @NonNull
  public final ConstraintLayout networkLayout;

  @NonNull
  public final ConstraintLayout pipelineLayout;

  /**
   * The three RadioButton fields and rgH5Env are looked up independently by id, so bind does not
   * check that the buttons actually sit inside that RadioGroup.
   */
  @NonNull
  public final RadioButton rbBeta;

  @NonNull
  public final RadioButton rbProd;

  @NonNull
  public final RadioButton rbSit;

  @NonNull
  public final RadioGroup rgH5Env;

  @NonNull
  public final ConstraintLayout rnSetting;

  /**
   * A RecyclerView bound from rv_luke; the binding only stores the reference, so adapter and
   * layout manager setup must happen in the caller.
   */
  @NonNull
  public final RecyclerView rvLuke;

  @NonNull
  public final ConstraintLayout schemaDebugLayout;

  /**
   * scrollDots, scrollGeneral and scrollPayment are ScrollView instances bound from scroll_dots,
   * scroll_general and scroll_payment.
   */
  @NonNull
  public final ScrollView scrollDots;

  @NonNull
  public final ScrollView scrollGeneral;

  /**
   * Bound from R.id.scroll_luke but typed as FrameLayout, so code using this field gets
   * FrameLayout methods only; the XML element must be a FrameLayout or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout scrollLuke;

  @NonNull
  public final ScrollView scrollPayment;

  @NonNull
  public final ConstraintLayout sessionIdLayout;

  @NonNull
  public final ConstraintLayout shareTipGuideLayout;

  /**
   * A Spinner bound from spinner_pay_method; its entries and adapter are not set by this class.
   */
  @NonNull
  public final Spinner spinnerPayMethod;

  /**
   * The MaterialSwitch fields are bound from ids starting with switch_; each must be a
   * MaterialSwitch in the XML, since a plain SwitchCompat or Switch under the same id would fail
   * the assignment in bind.
   */
  @NonNull
  public final MaterialSwitch switchAllowMockData;

  @NonNull
  public final MaterialSwitch switchApmDevEnv;

  @NonNull
  public final MaterialSwitch switchCopyMessage;

  @NonNull
  public final MaterialSwitch switchFpsHud;

  @NonNull
  public final MaterialSwitch switchWelcome;

  /**
   * TabLayout bound from tab_layout; tabs are not created here, only the container reference is
   * kept.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout topBar;

  /**
   * The TextView fields from here on are bound from ids with a tv_ prefix, such as tv_capture_url
   * for captureUrlText, so the field name drops the prefix and moves the rest of the name around.
   */
  @NonNull
  public final TextView captureUrlText;

  @NonNull
  public final TextView cashierSelectSubtitle;

  @NonNull
  public final TextView cashierSelectTitle;

  @NonNull
  public final TextView deviceIdText;

  @NonNull
  public final TextView drSwimLaneTitle;

  @NonNull
  public final TextView envText;

  @NonNull
  public final TextView goodsVariantSubtitle;

  @NonNull
  public final TextView goodsVariantTitle;

  @NonNull
  public final TextView grayUpgradeDebugDescription;

  @NonNull
  public final TextView grayUpgradeDebugTitle;

  @NonNull
  public final TextView h5EnvTip;

  @NonNull
  public final TextView h5Title;

  @NonNull
  public final TextView mockPayMethodLabel;

  @NonNull
  public final TextView mockPayResult;

  @NonNull
  public final TextView mockPaySubtitle;

  @NonNull
  public final TextView mockPayTitle;

  @NonNull
  public final TextView pipelineText;

  @NonNull
  public final TextView schemaTitle;

  @NonNull
  public final TextView sessionIdText;

  @NonNull
  public final TextView tabulationSubtitle;

  @NonNull
  public final TextView tabulationTitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView userIdText;

  @NonNull
  public final TextView versionCodeText;

  @NonNull
  public final ConstraintLayout userIdLayout;

  @NonNull
  public final ConstraintLayout versionCodeLayout;

  @NonNull
  public final ConstraintLayout welcomeLayout;

  /**
   * layoutModel and tvModel are the last views looked up in bind and the last constructor
   * arguments, after welcomeLayout, which breaks the otherwise alphabetical order of the lookups
   * by id name.
   */
  @NonNull
  public final ConstraintLayout layoutModel;

  @NonNull
  public final TextView tvModel;

  /**
   * Stores every argument without any check; bind is the only caller shown and has already
   * verified each one is non-null. Many parameters share a type, for example dozens of TextView
   * and ConstraintLayout, so swapping two arguments at the call in bind would still compile but
   * bind the wrong views. The argument order there must match this parameter list one for one.
   */
  public ActivityDebugBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout allowMockDataLayout, @NonNull ConstraintLayout apmEnvLayout,
      @NonNull ConstraintLayout btnClearRequestPushTag, @NonNull ConstraintLayout btnCloseDrPush,
      @NonNull RoundTextView btnDrSwimLaneSave, @NonNull RoundTextView btnH5Open,
      @NonNull RoundTextView btnMockPay, @NonNull RoundTextView btnOpenCashierSelect,
      @NonNull RoundTextView btnOpenGoodsVariant, @NonNull RoundTextView btnOpenTabulation,
      @NonNull ConstraintLayout btnRequestPushPermission, @NonNull ConstraintLayout btnScanQrCode,
      @NonNull RoundTextView btnSchemaOpen, @NonNull ConstraintLayout btnShowDrPushDialog,
      @NonNull ConstraintLayout btnSimulateCrash, @NonNull ConstraintLayout captureUrlLayout,
      @NonNull ConstraintLayout copyMessageLayout, @NonNull ConstraintLayout deviceIdLayout,
      @NonNull ConstraintLayout drawerHistoryGuideResetLayout, @NonNull EditText etDrSwimLaneName,
      @NonNull EditText etGoodsId, @NonNull EditText etH5Url, @NonNull EditText etMockPayBizData,
      @NonNull EditText etMockPayBizType, @NonNull EditText etMockPayOrderId,
      @NonNull EditText etSchema, @NonNull ConstraintLayout expSetting,
      @NonNull ConstraintLayout fpsHudLayout, @NonNull ConstraintLayout grayUpgradeDebugLayout,
      @NonNull Guideline guidelineCaptureUrl, @NonNull Guideline guidelineDeviceId,
      @NonNull Guideline guidelineSessionId, @NonNull Guideline guidelineUserId,
      @NonNull Guideline guidelineVersionCode, @NonNull ConstraintLayout h5DebugLayout,
      @NonNull GlideImageView backImage, @NonNull ConstraintLayout mainActivity2Layout,
      @NonNull ConstraintLayout mockCardLayout, @NonNull ConstraintLayout networkLayout,
      @NonNull ConstraintLayout pipelineLayout, @NonNull RadioButton rbBeta,
      @NonNull RadioButton rbProd, @NonNull RadioButton rbSit, @NonNull RadioGroup rgH5Env,
      @NonNull ConstraintLayout rnSetting, @NonNull RecyclerView rvLuke,
      @NonNull ConstraintLayout schemaDebugLayout, @NonNull ScrollView scrollDots,
      @NonNull ScrollView scrollGeneral, @NonNull FrameLayout scrollLuke,
      @NonNull ScrollView scrollPayment, @NonNull ConstraintLayout sessionIdLayout,
      @NonNull ConstraintLayout shareTipGuideLayout, @NonNull Spinner spinnerPayMethod,
      @NonNull MaterialSwitch switchAllowMockData, @NonNull MaterialSwitch switchApmDevEnv,
      @NonNull MaterialSwitch switchCopyMessage, @NonNull MaterialSwitch switchFpsHud,
      @NonNull MaterialSwitch switchWelcome, @NonNull TabLayout tabLayout,
      @NonNull ConstraintLayout topBar, @NonNull TextView captureUrlText,
      @NonNull TextView cashierSelectSubtitle, @NonNull TextView cashierSelectTitle,
      @NonNull TextView deviceIdText, @NonNull TextView drSwimLaneTitle, @NonNull TextView envText,
      @NonNull TextView goodsVariantSubtitle, @NonNull TextView goodsVariantTitle,
      @NonNull TextView grayUpgradeDebugDescription, @NonNull TextView grayUpgradeDebugTitle,
      @NonNull TextView h5EnvTip, @NonNull TextView h5Title, @NonNull TextView mockPayMethodLabel,
      @NonNull TextView mockPayResult, @NonNull TextView mockPaySubtitle,
      @NonNull TextView mockPayTitle, @NonNull TextView pipelineText,
      @NonNull TextView schemaTitle, @NonNull TextView sessionIdText,
      @NonNull TextView tabulationSubtitle, @NonNull TextView tabulationTitle,
      @NonNull TextView titleText, @NonNull TextView userIdText, @NonNull TextView versionCodeText,
      @NonNull ConstraintLayout userIdLayout, @NonNull ConstraintLayout versionCodeLayout,
      @NonNull ConstraintLayout welcomeLayout, @NonNull ConstraintLayout layoutModel,
      @NonNull TextView tvModel) {
    // Plain field assignments in the same order as the parameters; nothing here copies or wraps a
    // view, so the fields and the hierarchy under rootView refer to the same objects.
    this.rootView = rootView;
    this.allowMockDataLayout = allowMockDataLayout;
    this.apmEnvLayout = apmEnvLayout;
    this.btnClearRequestPushTag = btnClearRequestPushTag;
    this.btnCloseDrPush = btnCloseDrPush;
    this.btnDrSwimLaneSave = btnDrSwimLaneSave;
    this.btnH5Open = btnH5Open;
    this.btnMockPay = btnMockPay;
    this.btnOpenCashierSelect = btnOpenCashierSelect;
    this.btnOpenGoodsVariant = btnOpenGoodsVariant;
    this.btnOpenTabulation = btnOpenTabulation;
    this.btnRequestPushPermission = btnRequestPushPermission;
    this.btnScanQrCode = btnScanQrCode;
    this.btnSchemaOpen = btnSchemaOpen;
    this.btnShowDrPushDialog = btnShowDrPushDialog;
    this.btnSimulateCrash = btnSimulateCrash;
    this.captureUrlLayout = captureUrlLayout;
    this.copyMessageLayout = copyMessageLayout;
    this.deviceIdLayout = deviceIdLayout;
    this.drawerHistoryGuideResetLayout = drawerHistoryGuideResetLayout;
    this.etDrSwimLaneName = etDrSwimLaneName;
    this.etGoodsId = etGoodsId;
    this.etH5Url = etH5Url;
    this.etMockPayBizData = etMockPayBizData;
    this.etMockPayBizType = etMockPayBizType;
    this.etMockPayOrderId = etMockPayOrderId;
    this.etSchema = etSchema;
    this.expSetting = expSetting;
    this.fpsHudLayout = fpsHudLayout;
    this.grayUpgradeDebugLayout = grayUpgradeDebugLayout;
    this.guidelineCaptureUrl = guidelineCaptureUrl;
    this.guidelineDeviceId = guidelineDeviceId;
    this.guidelineSessionId = guidelineSessionId;
    this.guidelineUserId = guidelineUserId;
    this.guidelineVersionCode = guidelineVersionCode;
    this.h5DebugLayout = h5DebugLayout;
    this.backImage = backImage;
    this.mainActivity2Layout = mainActivity2Layout;
    this.mockCardLayout = mockCardLayout;
    this.networkLayout = networkLayout;
    this.pipelineLayout = pipelineLayout;
    this.rbBeta = rbBeta;
    this.rbProd = rbProd;
    this.rbSit = rbSit;
    this.rgH5Env = rgH5Env;
    this.rnSetting = rnSetting;
    this.rvLuke = rvLuke;
    this.schemaDebugLayout = schemaDebugLayout;
    this.scrollDots = scrollDots;
    this.scrollGeneral = scrollGeneral;
    this.scrollLuke = scrollLuke;
    this.scrollPayment = scrollPayment;
    this.sessionIdLayout = sessionIdLayout;
    this.shareTipGuideLayout = shareTipGuideLayout;
    this.spinnerPayMethod = spinnerPayMethod;
    this.switchAllowMockData = switchAllowMockData;
    this.switchApmDevEnv = switchApmDevEnv;
    this.switchCopyMessage = switchCopyMessage;
    this.switchFpsHud = switchFpsHud;
    this.switchWelcome = switchWelcome;
    this.tabLayout = tabLayout;
    this.topBar = topBar;
    this.captureUrlText = captureUrlText;
    this.cashierSelectSubtitle = cashierSelectSubtitle;
    this.cashierSelectTitle = cashierSelectTitle;
    this.deviceIdText = deviceIdText;
    this.drSwimLaneTitle = drSwimLaneTitle;
    this.envText = envText;
    this.goodsVariantSubtitle = goodsVariantSubtitle;
    this.goodsVariantTitle = goodsVariantTitle;
    this.grayUpgradeDebugDescription = grayUpgradeDebugDescription;
    this.grayUpgradeDebugTitle = grayUpgradeDebugTitle;
    this.h5EnvTip = h5EnvTip;
    this.h5Title = h5Title;
    this.mockPayMethodLabel = mockPayMethodLabel;
    this.mockPayResult = mockPayResult;
    this.mockPaySubtitle = mockPaySubtitle;
    this.mockPayTitle = mockPayTitle;
    this.pipelineText = pipelineText;
    this.schemaTitle = schemaTitle;
    this.sessionIdText = sessionIdText;
    this.tabulationSubtitle = tabulationSubtitle;
    this.tabulationTitle = tabulationTitle;
    this.titleText = titleText;
    this.userIdText = userIdText;
    this.versionCodeText = versionCodeText;
    this.userIdLayout = userIdLayout;
    this.versionCodeLayout = versionCodeLayout;
    this.welcomeLayout = welcomeLayout;
    this.layoutModel = layoutModel;
    this.tvModel = tvModel;
  }

  /**
   * Implements ViewBinding.getRoot, which callers such as an Activity use to obtain the view to
   * display.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Asks PatchProxy with no arguments besides this instance whether a replacement result exists
    // for this method.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ActivityDebugBinding.class, 87184);
    // When the proxy reports isSupported, its result is cast to LinearLayout and returned in place
    // of the stored root; a result of another type would throw ClassCastException here.
    if (proxyResult.isSupported) return (LinearLayout)proxyResult.result;

    // Default path: the root LinearLayout stored by the constructor.
    return rootView;
  }

  /**
   * Convenience factory that inflates the layout with no parent, so the root's layout_ attributes
   * in XML are not resolved against any container.
   */
  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // The proxy gets the inflater as its only argument and null as the instance, since this is a
    // static method.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, ActivityDebugBinding.class, 87185);
    if (proxyResult.isSupported) return (ActivityDebugBinding)proxyResult.result;

    // Delegates with parent null and attachToParent false, so the three-argument form never
    // reaches parent.addView on this path.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the debug layout and optionally adds it to parent, then binds the resulting views.
   */
  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is boxed into a Boolean because proxy3Para takes its arguments as objects;
    // null is again passed as the instance for this static method.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ActivityDebugBinding.class, 87186);
    if (proxyResult.isSupported) return (ActivityDebugBinding)proxyResult.result;

    // Always passes false as attachToRoot, so LayoutInflater returns the layout's own root instead
    // of parent; parent, when given, only supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    // Attaching is done here by hand instead of by the inflater, which keeps root pointing at the
    // layout's top view in both cases; attachToParent true with a null parent throws
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is handed to bind, so an inflated layout lacking a required id throws after it may
    // already have been added to parent.
    return bind(root);
  }

  /**
   * Builds a binding from an already inflated view, for example one obtained from a Fragment's
   * inflater or from setContentView; rootView must be the LinearLayout root of activity_debug.
   */
  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // The proxy receives rootView as its argument; when isSupported is set, its result is returned
    // and none of the lookups below run.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ActivityDebugBinding.class, 87187);
    if (proxyResult.isSupported) return (ActivityDebugBinding)proxyResult.result;

    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // A labelled block: every lookup that finds nothing executes break missingId, which jumps past
    // the block with id still holding the id that failed. The success path returns from inside the
    // block, so the code after it runs only when a view was not found.
    missingId: {
      // The first lookup; each later step reassigns id just before its own search, so id always
      // names the view currently being checked.
      id = R.id.allow_mock_data_layout;
      // ViewBindings.findChildViewById searches the views under rootView, not rootView itself, and
      // returns null when no child has the id. Its generic return type is assigned straight to
      // ConstraintLayout, so a view with this id of another type throws ClassCastException instead
      // of taking the break.
      ConstraintLayout allowMockDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (allowMockDataLayout == null) {
        break missingId;
      }

      id = R.id.apm_env_layout;
      ConstraintLayout apmEnvLayout = ViewBindings.findChildViewById(rootView, id);
      if (apmEnvLayout == null) {
        break missingId;
      }

      id = R.id.btn_clear_request_push_tag;
      ConstraintLayout btnClearRequestPushTag = ViewBindings.findChildViewById(rootView, id);
      if (btnClearRequestPushTag == null) {
        break missingId;
      }

      id = R.id.btn_close_dr_push;
      ConstraintLayout btnCloseDrPush = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDrPush == null) {
        break missingId;
      }

      id = R.id.btn_dr_swim_lane_save;
      RoundTextView btnDrSwimLaneSave = ViewBindings.findChildViewById(rootView, id);
      if (btnDrSwimLaneSave == null) {
        break missingId;
      }

      // Example of the early exit: if the layout lacks btn_h5_open, the lookups before it succeed,
      // id becomes R.id.btn_h5_open, this search yields null, and the break skips all remaining
      // ids, so the exception reports btn_h5_open and nothing after it is checked.
      id = R.id.btn_h5_open;
      RoundTextView btnH5Open = ViewBindings.findChildViewById(rootView, id);
      if (btnH5Open == null) {
        break missingId;
      }

      id = R.id.btn_mock_pay;
      RoundTextView btnMockPay = ViewBindings.findChildViewById(rootView, id);
      if (btnMockPay == null) {
        break missingId;
      }

      id = R.id.btn_open_cashier_select;
      RoundTextView btnOpenCashierSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCashierSelect == null) {
        break missingId;
      }

      id = R.id.btn_open_goods_variant;
      RoundTextView btnOpenGoodsVariant = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenGoodsVariant == null) {
        break missingId;
      }

      id = R.id.btn_open_tabulation;
      RoundTextView btnOpenTabulation = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenTabulation == null) {
        break missingId;
      }

      id = R.id.btn_request_push_permission;
      ConstraintLayout btnRequestPushPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestPushPermission == null) {
        break missingId;
      }

      id = R.id.btn_scan_qr_code;
      ConstraintLayout btnScanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQrCode == null) {
        break missingId;
      }

      id = R.id.btn_schema_open;
      RoundTextView btnSchemaOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnSchemaOpen == null) {
        break missingId;
      }

      id = R.id.btn_show_dr_push_dialog;
      ConstraintLayout btnShowDrPushDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnShowDrPushDialog == null) {
        break missingId;
      }

      id = R.id.btn_simulate_crash;
      ConstraintLayout btnSimulateCrash = ViewBindings.findChildViewById(rootView, id);
      if (btnSimulateCrash == null) {
        break missingId;
      }

      id = R.id.capture_url_layout;
      ConstraintLayout captureUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (captureUrlLayout == null) {
        break missingId;
      }

      id = R.id.copy_message_layout;
      ConstraintLayout copyMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyMessageLayout == null) {
        break missingId;
      }

      id = R.id.device_id_layout;
      ConstraintLayout deviceIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdLayout == null) {
        break missingId;
      }

      id = R.id.drawer_history_guide_reset_layout;
      ConstraintLayout drawerHistoryGuideResetLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerHistoryGuideResetLayout == null) {
        break missingId;
      }

      id = R.id.et_dr_swim_lane_name;
      EditText etDrSwimLaneName = ViewBindings.findChildViewById(rootView, id);
      if (etDrSwimLaneName == null) {
        break missingId;
      }

      id = R.id.et_goods_id;
      EditText etGoodsId = ViewBindings.findChildViewById(rootView, id);
      if (etGoodsId == null) {
        break missingId;
      }

      id = R.id.et_h5_url;
      EditText etH5Url = ViewBindings.findChildViewById(rootView, id);
      if (etH5Url == null) {
        break missingId;
      }

      id = R.id.et_mock_pay_biz_data;
      EditText etMockPayBizData = ViewBindings.findChildViewById(rootView, id);
      if (etMockPayBizData == null) {
        break missingId;
      }

      id = R.id.et_mock_pay_biz_type;
      EditText etMockPayBizType = ViewBindings.findChildViewById(rootView, id);
      if (etMockPayBizType == null) {
        break missingId;
      }

      id = R.id.et_mock_pay_order_id;
      EditText etMockPayOrderId = ViewBindings.findChildViewById(rootView, id);
      if (etMockPayOrderId == null) {
        break missingId;
      }

      id = R.id.et_schema;
      EditText etSchema = ViewBindings.findChildViewById(rootView, id);
      if (etSchema == null) {
        break missingId;
      }

      id = R.id.exp_setting;
      ConstraintLayout expSetting = ViewBindings.findChildViewById(rootView, id);
      if (expSetting == null) {
        break missingId;
      }

      id = R.id.fps_hud_layout;
      ConstraintLayout fpsHudLayout = ViewBindings.findChildViewById(rootView, id);
      if (fpsHudLayout == null) {
        break missingId;
      }

      id = R.id.gray_upgrade_debug_layout;
      ConstraintLayout grayUpgradeDebugLayout = ViewBindings.findChildViewById(rootView, id);
      if (grayUpgradeDebugLayout == null) {
        break missingId;
      }

      // Guidelines are looked up like any other view; since findChildViewById searches below
      // rootView, a guideline nested inside one of the ConstraintLayout sections is still found.
      id = R.id.guideline_capture_url;
      Guideline guidelineCaptureUrl = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCaptureUrl == null) {
        break missingId;
      }

      id = R.id.guideline_device_id;
      Guideline guidelineDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDeviceId == null) {
        break missingId;
      }

      id = R.id.guideline_session_id;
      Guideline guidelineSessionId = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSessionId == null) {
        break missingId;
      }

      id = R.id.guideline_user_id;
      Guideline guidelineUserId = ViewBindings.findChildViewById(rootView, id);
      if (guidelineUserId == null) {
        break missingId;
      }

      id = R.id.guideline_version_code;
      Guideline guidelineVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVersionCode == null) {
        break missingId;
      }

      id = R.id.h5_debug_layout;
      ConstraintLayout h5DebugLayout = ViewBindings.findChildViewById(rootView, id);
      if (h5DebugLayout == null) {
        break missingId;
      }

      // The id here is iv_back while the local and field are named backImage; searches by field
      // name will not match this id.
      id = R.id.iv_back;
      GlideImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.main_activity2_layout;
      ConstraintLayout mainActivity2Layout = ViewBindings.findChildViewById(rootView, id);
      if (mainActivity2Layout == null) {
        break missingId;
      }

      id = R.id.mock_card_layout;
      ConstraintLayout mockCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (mockCardLayout == null) {
        break missingId;
      }

      id = R.id.network_layout;
      ConstraintLayout networkLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkLayout == null) {
        break missingId;
      }

      id = R.id.pipeline_layout;
      ConstraintLayout pipelineLayout = ViewBindings.findChildViewById(rootView, id);
      if (pipelineLayout == null) {
        break missingId;
      }

      id = R.id.rb_beta;
      RadioButton rbBeta = ViewBindings.findChildViewById(rootView, id);
      if (rbBeta == null) {
        break missingId;
      }

      id = R.id.rb_prod;
      RadioButton rbProd = ViewBindings.findChildViewById(rootView, id);
      if (rbProd == null) {
        break missingId;
      }

      id = R.id.rb_sit;
      RadioButton rbSit = ViewBindings.findChildViewById(rootView, id);
      if (rbSit == null) {
        break missingId;
      }

      id = R.id.rg_h5_env;
      RadioGroup rgH5Env = ViewBindings.findChildViewById(rootView, id);
      if (rgH5Env == null) {
        break missingId;
      }

      id = R.id.rn_setting;
      ConstraintLayout rnSetting = ViewBindings.findChildViewById(rootView, id);
      if (rnSetting == null) {
        break missingId;
      }

      id = R.id.rv_luke;
      RecyclerView rvLuke = ViewBindings.findChildViewById(rootView, id);
      if (rvLuke == null) {
        break missingId;
      }

      id = R.id.schema_debug_layout;
      ConstraintLayout schemaDebugLayout = ViewBindings.findChildViewById(rootView, id);
      if (schemaDebugLayout == null) {
        break missingId;
      }

      id = R.id.scroll_dots;
      ScrollView scrollDots = ViewBindings.findChildViewById(rootView, id);
      if (scrollDots == null) {
        break missingId;
      }

      id = R.id.scroll_general;
      ScrollView scrollGeneral = ViewBindings.findChildViewById(rootView, id);
      if (scrollGeneral == null) {
        break missingId;
      }

      // The result is assigned to FrameLayout, so the view under scroll_luke must be a FrameLayout
      // or a subclass; a ScrollView here would not pass the implicit cast.
      id = R.id.scroll_luke;
      FrameLayout scrollLuke = ViewBindings.findChildViewById(rootView, id);
      if (scrollLuke == null) {
        break missingId;
      }

      id = R.id.scroll_payment;
      ScrollView scrollPayment = ViewBindings.findChildViewById(rootView, id);
      if (scrollPayment == null) {
        break missingId;
      }

      id = R.id.session_id_layout;
      ConstraintLayout sessionIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (sessionIdLayout == null) {
        break missingId;
      }

      id = R.id.share_tip_guide_layout;
      ConstraintLayout shareTipGuideLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareTipGuideLayout == null) {
        break missingId;
      }

      id = R.id.spinner_pay_method;
      Spinner spinnerPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPayMethod == null) {
        break missingId;
      }

      id = R.id.switch_allow_mock_data;
      MaterialSwitch switchAllowMockData = ViewBindings.findChildViewById(rootView, id);
      if (switchAllowMockData == null) {
        break missingId;
      }

      id = R.id.switch_apm_dev_env;
      MaterialSwitch switchApmDevEnv = ViewBindings.findChildViewById(rootView, id);
      if (switchApmDevEnv == null) {
        break missingId;
      }

      id = R.id.switch_copy_message;
      MaterialSwitch switchCopyMessage = ViewBindings.findChildViewById(rootView, id);
      if (switchCopyMessage == null) {
        break missingId;
      }

      id = R.id.switch_fps_hud;
      MaterialSwitch switchFpsHud = ViewBindings.findChildViewById(rootView, id);
      if (switchFpsHud == null) {
        break missingId;
      }

      id = R.id.switch_welcome;
      MaterialSwitch switchWelcome = ViewBindings.findChildViewById(rootView, id);
      if (switchWelcome == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_capture_url;
      TextView captureUrlText = ViewBindings.findChildViewById(rootView, id);
      if (captureUrlText == null) {
        break missingId;
      }

      id = R.id.tv_cashier_select_subtitle;
      TextView cashierSelectSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cashierSelectSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_cashier_select_title;
      TextView cashierSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (cashierSelectTitle == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView deviceIdText = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdText == null) {
        break missingId;
      }

      id = R.id.tv_dr_swim_lane_title;
      TextView drSwimLaneTitle = ViewBindings.findChildViewById(rootView, id);
      if (drSwimLaneTitle == null) {
        break missingId;
      }

      id = R.id.tv_env;
      TextView envText = ViewBindings.findChildViewById(rootView, id);
      if (envText == null) {
        break missingId;
      }

      id = R.id.tv_goods_variant_subtitle;
      TextView goodsVariantSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (goodsVariantSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_goods_variant_title;
      TextView goodsVariantTitle = ViewBindings.findChildViewById(rootView, id);
      if (goodsVariantTitle == null) {
        break missingId;
      }

      id = R.id.tv_gray_upgrade_debug_description;
      TextView grayUpgradeDebugDescription = ViewBindings.findChildViewById(rootView, id);
      if (grayUpgradeDebugDescription == null) {
        break missingId;
      }

      id = R.id.tv_gray_upgrade_debug_title;
      TextView grayUpgradeDebugTitle = ViewBindings.findChildViewById(rootView, id);
      if (grayUpgradeDebugTitle == null) {
        break missingId;
      }

      id = R.id.tv_h5_env_tip;
      TextView h5EnvTip = ViewBindings.findChildViewById(rootView, id);
      if (h5EnvTip == null) {
        break missingId;
      }

      id = R.id.tv_h5_title;
      TextView h5Title = ViewBindings.findChildViewById(rootView, id);
      if (h5Title == null) {
        break missingId;
      }

      id = R.id.tv_mock_pay_method_label;
      TextView mockPayMethodLabel = ViewBindings.findChildViewById(rootView, id);
      if (mockPayMethodLabel == null) {
        break missingId;
      }

      id = R.id.tv_mock_pay_result;
      TextView mockPayResult = ViewBindings.findChildViewById(rootView, id);
      if (mockPayResult == null) {
        break missingId;
      }

      id = R.id.tv_mock_pay_subtitle;
      TextView mockPaySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mockPaySubtitle == null) {
        break missingId;
      }

      id = R.id.tv_mock_pay_title;
      TextView mockPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (mockPayTitle == null) {
        break missingId;
      }

      id = R.id.tv_pipeline;
      TextView pipelineText = ViewBindings.findChildViewById(rootView, id);
      if (pipelineText == null) {
        break missingId;
      }

      id = R.id.tv_schema_title;
      TextView schemaTitle = ViewBindings.findChildViewById(rootView, id);
      if (schemaTitle == null) {
        break missingId;
      }

      id = R.id.tv_session_id;
      TextView sessionIdText = ViewBindings.findChildViewById(rootView, id);
      if (sessionIdText == null) {
        break missingId;
      }

      id = R.id.tv_tabulation_subtitle;
      TextView tabulationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tabulationSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_tabulation_title;
      TextView tabulationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabulationTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView userIdText = ViewBindings.findChildViewById(rootView, id);
      if (userIdText == null) {
        break missingId;
      }

      id = R.id.tv_version_code;
      TextView versionCodeText = ViewBindings.findChildViewById(rootView, id);
      if (versionCodeText == null) {
        break missingId;
      }

      id = R.id.user_id_layout;
      ConstraintLayout userIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (userIdLayout == null) {
        break missingId;
      }

      id = R.id.version_code_layout;
      ConstraintLayout versionCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionCodeLayout == null) {
        break missingId;
      }

      id = R.id.welcome_layout;
      ConstraintLayout welcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLayout == null) {
        break missingId;
      }

      // Looked up after welcome_layout rather than in alphabetical position; moving this block
      // changes which id gets reported when several are absent, since only the first null one is
      // named.
      id = R.id.layout_model;
      ConstraintLayout layoutModel = ViewBindings.findChildViewById(rootView, id);
      if (layoutModel == null) {
        break missingId;
      }

      // The last required lookup; reaching the return below means every id was found with the
      // expected type.
      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      // Casts rootView to LinearLayout only after all lookups passed, so a correctly populated
      // layout with a different root element type still fails here with ClassCastException. The
      // arguments follow the constructor's parameter order exactly.
      return new ActivityDebugBinding((LinearLayout) rootView, allowMockDataLayout, apmEnvLayout,
          btnClearRequestPushTag, btnCloseDrPush, btnDrSwimLaneSave, btnH5Open, btnMockPay,
          btnOpenCashierSelect, btnOpenGoodsVariant, btnOpenTabulation, btnRequestPushPermission,
          btnScanQrCode, btnSchemaOpen, btnShowDrPushDialog, btnSimulateCrash, captureUrlLayout,
          copyMessageLayout, deviceIdLayout, drawerHistoryGuideResetLayout, etDrSwimLaneName,
          etGoodsId, etH5Url, etMockPayBizData, etMockPayBizType, etMockPayOrderId, etSchema,
          expSetting, fpsHudLayout, grayUpgradeDebugLayout, guidelineCaptureUrl, guidelineDeviceId,
          guidelineSessionId, guidelineUserId, guidelineVersionCode, h5DebugLayout, backImage,
          mainActivity2Layout, mockCardLayout, networkLayout, pipelineLayout, rbBeta, rbProd, rbSit,
          rgH5Env, rnSetting, rvLuke, schemaDebugLayout, scrollDots, scrollGeneral, scrollLuke,
          scrollPayment, sessionIdLayout, shareTipGuideLayout, spinnerPayMethod,
          switchAllowMockData, switchApmDevEnv, switchCopyMessage, switchFpsHud, switchWelcome,
          tabLayout, topBar, captureUrlText, cashierSelectSubtitle, cashierSelectTitle,
          deviceIdText, drSwimLaneTitle, envText, goodsVariantSubtitle, goodsVariantTitle,
          grayUpgradeDebugDescription, grayUpgradeDebugTitle, h5EnvTip, h5Title, mockPayMethodLabel,
          mockPayResult, mockPaySubtitle, mockPayTitle, pipelineText, schemaTitle, sessionIdText,
          tabulationSubtitle, tabulationTitle, titleText, userIdText, versionCodeText,
          userIdLayout, versionCodeLayout, welcomeLayout, layoutModel, tvModel);
    }
    // Reached only through a break. getResourceName turns the failing id into its full resource
    // name in package:type/entry form, for example ending in id/btn_h5_open for the case traced
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first absent id found in lookup order; fixing it and running again may
    // surface the next one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
