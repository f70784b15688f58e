/*
 * Builds a styled alert dialog and handles its button clicks. Callers first set the title,
 * description, cover image, custom content and up to four buttons on the controller. show() then
 * inflates the fixed layout and fills each section from that state. Clicks on every button are
 * mapped to a ButtonType and pushed into one PublishSubject. A single subscription, bound to the
 * controller's own CREATE/DISMISS lifecycle, calls the matching listener and then dismisses the
 * dialog. Set the fields before show(); after show(), only the button setters with needUpdate
 * rebuild anything.
 */
package com.lorvodex.widgets.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.facebook.common.util.UriUtil
import com.jakewharton.rxbinding3.view.clicks
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.lorvodex.smarttracking.autotrack.core.ActionType
import com.lorvodex.smarttracking.autotrack.core.SplitAutoTrackerNew
import com.lorvodex.utils.ext.runIfTrue
import com.lorvodex.utils.ext.show
import com.lorvodex.utils.ext.subscribeWithProvider
import com.lorvodex.widgets.ImageInfo
import com.lorvodex.widgets.ImageStyle
import com.lorvodex.widgets.R
import com.lorvodex.widgets.XYImageView
import com.lorvodex.widgets.base.setRoundCorner
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.utils.TypefaceUtils
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * mWindow may be null; then show() fills no sections, dialogContent stays null and refreshButtons
 * does nothing.
 */
class XYAlertController(private val context: Context, val dialog: AppCompatDialog, private val mWindow: Window?) : LifecycleScopeProvider<XYAlertController.DialogLifecycleEvent> {
     /**
      * show() emits CREATE after setContentView, and the dialog's dismiss listener emits DISMISS.
      */
     enum class DialogLifecycleEvent { CREATE, DISMISS }

     /**
      * It is a BehaviorSubject, so peekLifecycle can read the latest event; before show() it holds
      * nothing and peekLifecycle returns null.
      */
     private val lifecycleSubject: BehaviorSubject<DialogLifecycleEvent> = BehaviorSubject.create()

     private val correspondingEventsFunction =
             CorrespondingEventsFunction (::mapLifecycleEvent)

     /**
      * Both main-button setters write this one flag, and it is read only during setup, so the last
      * value set applies to both main buttons. Example: setMainEmphasisButton(isMoNo = true)
      * followed by setMainNormalButton with the default leaves moNo false, and both main buttons
      * turn bold.
      */
     var moNo = false

     /**
      * This is assigned only when the normal or vertical ViewStub is inflated, so reading it
      * earlier throws UninitializedPropertyAccessException.
      */
     lateinit var btnNormalView: ViewStub
     var customView: View? = null
     var dialogContent: View?= null
     /**
      * -1 means no layout resource. If customView is also set, customView replaces the inflated
      * layout.
      */
     var customLayoutRes = -1
     /**
      * When true, the description goes into the desc2 TextView instead of desc, and desc2 also
      * gets link movement.
      */
     var useDesc2 = false
     var cover: CoverImageData? = null
     var desc: DescArea? = null

     var direction = ButtonDirection.NORMAL
     /**
      * An empty text hides its section. Setup checks isNotEmpty before showing a title or building
      * a button.
      */
     var title: CharSequence = ""
     var mainEmphasisText:CharSequence = ""
     var mainEmphasisListener: DialogInterface.OnClickListener?=null
     var secEmphasisText:CharSequence = ""
     var secEmphasisListener: DialogInterface.OnClickListener? = null
     var mainNormalText:CharSequence = ""
     var mainNormalListener: DialogInterface.OnClickListener?=null
     var secNormalText:CharSequence = ""
     var secNormalListener: DialogInterface.OnClickListener?=null

     /**
      * Tracking points are registered only for ids greater than 0; null or a value of 0 or less
      * skips tracking for that button.
      */
     var mainEmphasisPointId: Int? = null
     var secEmphasisPointId: Int? = null
     var mainNormalPointId: Int? = null
     var secNormalPointId: Int? = null

    /**
     *  设置主要强调的button文言和点击事件
     *
     * @param text 文言
     * @param listener 点击事件
     * @param needUpdate 需要动态更新的flag
     *@param isMoNo 是否是多无操作
     */
     fun setMainEmphasisButton(text: CharSequence, listener: DialogInterface.OnClickListener?, isMoNo: Boolean = false, needUpdate: Boolean = false) {
         // A null listener leaves any earlier listener in place. If none was ever set, a click
         // only dismisses the dialog.
         mainEmphasisText = text
         listener?.run {
             this@XYAlertController.mainEmphasisListener = this
         } //没有listener的话就是默认行为，就是dismiss

         moNo = isMoNo

         // needUpdate reruns button setup on the window's current content, so it only has an
         // effect after show() has inflated the layout.
         needUpdate.runIfTrue { refreshButtons() }
     }
     /**
      *  设置主要普通的button文言和点击事件
      *
      * @param text 文言
      * @param listener 点击事件
      * @param isMoNo 是否是多无操作
      * @param needUpdate 需要动态更新的flag
      */
     fun setMainNormalButton(text: CharSequence, listener: DialogInterface.OnClickListener?, isMoNo: Boolean = false, needUpdate: Boolean = false) {
         mainNormalText = text
         listener?.run {
             this@XYAlertController.mainNormalListener = this
         }

         // This overwrites the same moNo flag as setMainEmphasisButton.
         moNo = isMoNo

         needUpdate.runIfTrue { refreshButtons() }

     }

     /**
      *  设置次要强调的button文言和点击事件
      *
      * @param text 文言
      * @param listener 点击事件
      * @param needUpdate 需要动态更新的flag
      */
     fun setSecEmphasisButton(text: CharSequence, listener: DialogInterface.OnClickListener?, needUpdate: Boolean = false) {
         secEmphasisText = text
         listener?.run {
             this@XYAlertController.secEmphasisListener = this
         }

         needUpdate.runIfTrue { refreshButtons() }

     }

     /**
      *  设置次要普通的button文言和点击事件
      *
      * @param text 文言
      * @param listener 点击事件
      * @param needUpdate 需要动态更新的flag
      */
     fun setSecNormalButton(text: CharSequence, listener: DialogInterface.OnClickListener?, needUpdate: Boolean = false) {
         secNormalText = text
         listener?.run {
             this@XYAlertController.secNormalListener = this
         }
         needUpdate.runIfTrue { refreshButtons() }
     }

     /**
      * dialog 底部控制逻辑
      *
      * @param content dialog内容
      */
     private fun setUpBtnView(content: View) {
         //各个按钮和点击事件的设置
         (mainEmphasisText.isNotEmpty()) runIfTrue { setUpMainBtnView(content) }
         (secEmphasisText.isNotEmpty()) runIfTrue { setUpSecBtnView(content) }
         (mainNormalText.isNotEmpty() || secNormalText.isNotEmpty()) runIfTrue { setUpButtons(content) }
     }

     private fun setUpContentView(content: View) {

         val contentPanel = content.findViewById<FrameLayout>(R.id.contentPanel)
         var view : View? = null
         if (customLayoutRes != -1){
             // The layout is inflated with contentPanel as parent, so its layout params resolve,
             // but it is not attached yet. The addView call below attaches it with MATCH_PARENT
             // params.
             view = LayoutInflater.from(context).inflate(customLayoutRes, contentPanel, false)
         }
         customView?.let {
             view = customView
         }
         view?.run {
             val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
             contentPanel.addView(this, params)
             // The content panel is shown only when a view exists, either inflated or custom.
             contentPanel.show()
         }
     }

     private fun setUpDesc(content: View) {

         desc?.run {

             // The type in this block comes from the DescArea receiver, because the controller has
             // no such property.
             val descView: TextView? = if ( useDesc2 ) content.findViewById<TextView>(R.id.desc2) else content.findViewById(R.id.desc)

             if (useDesc2 && descView != null){
                 descView.movementMethod = LinkMovementMethod.getInstance()
             }

             descView?.text = desc

             descView?.run {
                 // Gravity defaults to START. LEFT_SCROLL keeps START and replaces the movement
                 // method with scrolling, which also replaces the link movement that desc2 got
                 // above.
                 var gravity_ = Gravity.START
                 when (type){
                     DescShowType.LEFT_SCROLL ->
                         this.movementMethod = ScrollingMovementMethod.getInstance()
                     DescShowType.CENTER ->
                         gravity_ = Gravity.CENTER
                     DescShowType.LEFT ->
                         gravity_ = Gravity.START
                 }

                 gravity = gravity_
             }

             descView?.show()

         }

     }

     private fun setUpHeader(content: View) {

         cover?.run {
             // With NORMAL, resId and url are applied in that order, so the url image is requested
             // last. With CIRCLE the order is reversed, so resId is applied last.
             when(type){

                 CoverType.NORMAL -> {
                     val header = content.findViewById<XYImageView>(R.id.cover)
                     (resId != -1) runIfTrue { header.setActualImageResource(resId) }
                     (url.isNotEmpty()) runIfTrue { header.applyImageInfo(ImageInfo(url = url)) }

                     header.show()
                 }

                 CoverType.CIRCLE -> {
                     val headerCircle = content.findViewById<XYImageView>(R.id.circle_header)
                     (url.isNotEmpty()) runIfTrue {
                         // The 48dp size uses system display metrics. For example, at density 3.0
                         // it becomes 144 px.
                         headerCircle?.applyImageInfo(ImageInfo(
                                 url = url,
                                 width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics).toInt(),
                                 height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics).toInt(),
                                 imageStyle = ImageStyle.CIRCLE))
                     }
                     (resId != -1) runIfTrue {
                         // The resource is loaded as a resource URI, so the circular ImageStyle
                         // and the fixed size are applied to it too.
                         headerCircle?.applyImageInfo(ImageInfo(
                                 url = UriUtil.getUriForResourceId(resId).toString(),
                                 width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics).toInt(),
                                 height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics).toInt(),
                                 imageStyle = ImageStyle.CIRCLE))
                     }

                     // The circle header is shown even if neither url nor resId was set.
                     headerCircle.show()
                 }

             }
         }
     }

     /**
      * This wires a main button. Its clicks are mapped to the given type and fed into the shared
      * buttonClickSubject. moNo picks either the gray600 text color or the bold typeface, never
      * both.
      */
     private fun setUpMainButton(btn: TextView, text: CharSequence, type:ButtonType, isMoNo: Boolean, pointId: Int?){

         btn.text = text

         // buttonClickSubject is declared further down, but property initializers run during
         // construction, so it exists before show() can reach this line.
         btn.clicks().map{ type }.subscribe(buttonClickSubject)
         /**  适配 Tracker SDK: 主按钮  */
         if (pointId != null && pointId > 0) {
             SplitAutoTrackerNew.putDataProviderWithoutDuration(btn, ActionType.CLICK, pointId) { type }
         }

         btn.show()
         if (isMoNo) {
             btn.setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGray600))
         } else {
             btn.typeface = TypefaceUtils.getTypeface(context, Typeface.DEFAULT, Typeface.BOLD)
         }
     }

     private fun setUpMainBtnView(content: View) {

         //主要强调按钮
         val mainBtn = content.findViewById<TextView>(R.id.main_btn)
         // The main emphasis button uses the shared moNo flag for its styling.
         setUpMainButton(mainBtn, mainEmphasisText,  ButtonType.EMPHAMAIN, moNo, mainEmphasisPointId)
     }

     private fun setUpButtons(content: View) {

         //最底部button的三种方向设置
         when (direction) {
             ButtonDirection.NORMAL -> {//正常显示
                 setUpNormalView(content)
             }

             // REVERSE does no setup, so the normal buttons stay hidden in this direction.
             ButtonDirection.REVERSE -> {//暂不支持
             }

             ButtonDirection.VERTICAL -> {//纵向

                 setUpVerticalView(content)
             }
         }
     }

     private fun setUpNormalView(content: View) {

         (content.findViewById<View>(R.id.normal_btn) as? ViewStub)?.let {
             btnNormalView = it
             it.inflate()//手动展开ViewStub
         }

         (mainNormalText.isNotEmpty()) runIfTrue {

             // Both the normal and vertical button layouts use the main_normal_btn and
             // sec_normal_btn ids. The lookup searches the whole content.
             val mainBtn = content.findViewById<TextView>(R.id.main_normal_btn)
             setUpMainButton(mainBtn, mainNormalText,  ButtonType.NORMALMAIN, moNo, mainNormalPointId)
         }

         (secNormalText.isNotEmpty()) runIfTrue {

             val secBtn = content.findViewById<TextView>(R.id.sec_normal_btn)
             setUpSecButton(secBtn, secNormalText, ButtonType.NORMALSEC, secNormalPointId)

         }

     }

     /**
      * This works like setUpMainButton, but without moNo styling, so secondary buttons keep their
      * layout's look.
      */
     private fun setUpSecButton(btn: TextView, text: CharSequence, type:ButtonType, pointId: Int?) {
         btn.text = text
         btn.clicks().map { type }.subscribe(buttonClickSubject)
         /**  适配 Tracker SDK: 次要按钮  */
         if (pointId != null && pointId > 0) {
             SplitAutoTrackerNew.putDataProviderWithoutDuration(btn, ActionType.CLICK, pointId) { type }
         }
         btn.show()
     }

     private fun setUpSecBtnView(content: View) {

         //次要强调按钮
         val secBtn = content.findViewById<TextView>(R.id.sec_btn)
         setUpSecButton(secBtn, secEmphasisText,  ButtonType.EMPHASEC, secEmphasisPointId)

     }

     private fun setUpVerticalView(content: View) {
         (content.findViewById<View>(R.id.normal_vertical_btn) as? ViewStub)?.let {
             btnNormalView = it
             it.inflate()
         }
         (mainNormalText.isNotEmpty()) runIfTrue {

             val mainBtn = content.findViewById<TextView>(R.id.main_normal_btn)
             setUpMainButton(mainBtn, mainNormalText,  ButtonType.NORMALMAIN, moNo, mainNormalPointId)
         }

         (secNormalText.isNotEmpty()) runIfTrue {

             val secBtn = content.findViewById<TextView>(R.id.sec_normal_btn)
             // The divider line is shown only in the vertical layout, and only when a secondary
             // normal button exists.
             content.findViewById<View>(R.id.sec_line).show()
             setUpSecButton(secBtn, secNormalText, ButtonType.NORMALSEC, secNormalPointId)
         }
     }

     private fun setUpDialogContent() {
         // The content gets 12dp rounded corners, and clipToOutline below makes its children clip
         // to that rounded outline.
         var content = mWindow?.findViewById<LinearLayout>(R.id.dialog_content)?.also {
             it.setRoundCorner(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics))
         }
         content?.clipToOutline = content != null
         content?.let {
             // Sections are filled top to bottom: header, title, description, custom content, then
             // buttons.
             setUpHeader(it)
             setUpTitle(it)
             setUpDesc(it)
             setUpContentView(it)
             setUpBtnView(it)
         }

         // This stays null if the window is null or has no dialog_content view.
         dialogContent = content
     }

     private fun refreshButtons()  {
         val content = mWindow?.findViewById<LinearLayout>(R.id.dialog_content)
         content?.let {
             setUpBtnView(it)
         }
     }

     /**
      * setContentView must run first so the lookups find views. CREATE must be emitted before
      * setUpClickEvents so the lifecycle-bound subscription starts inside an active CREATE→DISMISS
      * range. This method does not call dialog.show() itself.
      */
     fun show() {
         dialog.setContentView(R.layout.widgets_xy_alert_dialog)
         lifecycleSubject.onNext(DialogLifecycleEvent.CREATE)
         setUpDialogContent()
         setUpClickEvents()
         // This replaces any dismiss listener set on the dialog before show().
         dialog.setOnDismissListener {
             lifecycleSubject.onNext(DialogLifecycleEvent.DISMISS)
         }
     }

     /**
      * All four buttons feed this one subject, so a single subscriber handles every click.
      */
     private val buttonClickSubject = PublishSubject.create<ButtonType>()

     @SuppressLint("NoOriginalLog")
     private fun setUpClickEvents() {

         // The listener receives which = 0 for main emphasis, 1 for secondary emphasis, 2 for main
         // normal and 3 for secondary normal. The dialog is dismissed after every click, even when
         // no listener is set.
         buttonClickSubject.subscribeWithProvider(this, {
             when (it) {
                 ButtonType.EMPHAMAIN -> mainEmphasisListener?.onClick(dialog, 0)
                 ButtonType.EMPHASEC -> secEmphasisListener?.onClick(dialog, 1)
                 ButtonType.NORMALMAIN -> mainNormalListener?.onClick(dialog, 2)
                 ButtonType.NORMALSEC -> secNormalListener?.onClick(dialog, 3)
             }
             dialog.dismiss()
         }, {
             // Errors in the click stream are logged with the XYAlertDialog tag.
             XHSLog.errorAppLogThrowable("XYAlertDialog", it)
         })
     }

     override fun correspondingEvents(): CorrespondingEventsFunction<DialogLifecycleEvent> {
         return correspondingEventsFunction
     }

     private fun setUpTitle(content: View) {
         (title.isNotEmpty()) runIfTrue {
             content.findViewById<TextView>(R.id.title)?.apply {
                 text = title
             }?.show()
         }
     }

     override fun lifecycle(): Observable<DialogLifecycleEvent> {
         // hide() exposes the subject as a plain Observable, so callers cannot push lifecycle
         // events.
         return lifecycleSubject.hide()
     }

     override fun peekLifecycle(): DialogLifecycleEvent? {
         return lifecycleSubject.value
     }

     /**
      * A scope opened at CREATE ends at DISMISS. If the last event is already DISMISS, this throws
      * LifecycleEndedException, so binding to the controller after dismissal fails instead of
      * subscribing.
      */
     private fun mapLifecycleEvent(lastEvent: DialogLifecycleEvent): DialogLifecycleEvent {
         return when (lastEvent) {
             DialogLifecycleEvent.CREATE -> DialogLifecycleEvent.DISMISS
             else -> throw LifecycleEndedException()
         }
     }

 }
