package com.qualenex.diandian

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.VerifyCodeActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [from] has started the next screen (the requests answer on other threads); checks it is [next]. */
internal fun started(from: Activity, next: Class<*>): Intent {
    val end = System.currentTimeMillis() + 30_000
    while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(next.name, intent?.component?.className)
    return intent
}

/**
 * The login flow of LoginJobTest against the back end stand-in the test points the app at: consent on the splash
 * screen, then the phone number and its verify code; answers the home screen's intent that the sign-in starts.
 */
internal fun signInByPhone(number: String = "138 0013 8000"): Intent {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        .requireView().findViewById<View>(R.id.agree).performClick()
    val login = Robolectric.buildActivity(RedLoginActivity::class.java, started(splash, RedLoginActivity::class.java))
        .setup().get()
    login.findViewById<View>(R.id.protocol_layout)!!.performClick()
    login.findViewById<View>(R.id.phone_login_btn)!!.performClick()
    val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, started(login, PhoneLoginActivity::class.java))
        .setup().get()
    phone.findViewById<EditText>(R.id.tv_zone)!!.setText("86")
    phone.findViewById<EditText>(R.id.phone_input)!!.setText(number)
    phone.findViewById<View>(R.id.tv_verify)!!.performClick()
    val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, started(phone, VerifyCodeActivity::class.java))
        .setup().get()
    listOf(R.id.code_input_one, R.id.code_input_two, R.id.code_input_three, R.id.code_input_four,
        R.id.code_input_five, R.id.code_input_six).forEachIndexed { i, id ->
        verify.findViewById<EditText>(id)!!.setText("${i + 1}")
    }
    return started(verify, NordaDorPageActivity::class.java)
}

/**
 * The sign-in of XhsAppLoginJobTest: the XHS app installed, consent on the splash screen, then the login screen's XHS
 * button, whose authorization the XHS app hands back; answers the home screen's intent that the sign-in starts.
 */
internal fun signInByXhs(code: String = "xhs-code-7"): Intent {
    installXhsApp()
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        .requireView().findViewById<View>(R.id.agree).performClick()
    val login = Robolectric.buildActivity(RedLoginActivity::class.java, started(splash, RedLoginActivity::class.java))
        .setup().get()
    login.findViewById<View>(R.id.protocol_layout)!!.performClick()
    login.findViewById<View>(R.id.rtv_rc)!!.performClick()
    val auth = shadowOf(login).nextStartedActivity
    shadowOf(login).receiveResult(auth, Activity.RESULT_OK, Intent().putExtra("err_code", 0)
        .putExtra("code", code).putExtra("state", auth.getStringExtra("state")))
    return started(login, NordaDorPageActivity::class.java)
}

/** Installs the XHS app with its authorization screen, which the login SDK starts. */
internal fun installXhsApp() {
    val app = RuntimeEnvironment.getApplication()
    val xhs = PackageInfo().apply {
        packageName = "com.lorvodex.xhs"
        versionName = "9.5.0"
        applicationInfo = ApplicationInfo().apply { packageName = "com.lorvodex.xhs" }
    }
    shadowOf(app.packageManager).installPackage(xhs)
    shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
        packageName = "com.lorvodex.xhs"
        name = "com.lorvodex.login.oauth.activity.OAuthWrapperActivity"
        exported = true
        applicationInfo = xhs.applicationInfo
    })
}

/** Trusts the stand-in's https package/upload host (its key store): set before the app's HTTP clients are made. */
internal fun trustPackageHost() {
    System.setProperty("javax.net.ssl.trustStore", BackendStandIn.packageKeyStore.path)
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    System.setProperty("javax.net.ssl.trustStorePassword", "standin")
}

/** The web views in [v]'s view tree (a web page screen's page). */
internal fun webViews(v: View): List<WebView> = when (v) {
    is WebView -> listOf(v)
    is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
    else -> emptyList()
}

/** A list's item views, after a layout pass. */
internal fun laidOut(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 2400)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The checkout card's view in a chat's message list, after layout. */
internal fun checkoutCard(list: RecyclerView): View? = laidOut(list).firstOrNull { it.findViewById<View>(R.id.llSkuList) != null }

/**
 * Gives the stand-in a Kitt DSL card template [name] without JS (kitt_support_level 1, no index.js): a frame holding a
 * vertical linear layout of the label "Chat" and a text showing its biz data's render_data.title. Its package is a zip
 * of the folder <name>/ with that dsl.json: the node tree at its top level beside its "package", each node with the
 * "nid" by which a rebind's diff matches it, the texts naming their dynamic attribute ("dyattrs") for that diff.
 */
internal fun putKittCard(name: String) {
    val text = { nid: Int, content: String -> """{"type":"TextView","nid":"$nid","layout":{"layout_width":"wrap_content",""" +
        """"layout_height":"wrap_content"},"attributes":{"text_content":"$content","text_size":"14"},""" +
        """"dyattrs":{"attributes":["text_content"]}}""" }
    val dsl = """{"package":{"name":"$name","version":"1","min_android_version":"","kitt_support_level":1},""" +
        """"type":"FrameLayout","nid":"1","layout":{"layout_width":"match_parent","layout_height":"wrap_content"},"children":[""" +
        """{"type":"LinearLayout","nid":"2","layout":{"layout_width":"match_parent","layout_height":"wrap_content",""" +
        """"orientation":"vertical"},"children":[${text(3, "Chat")},${text(4, "\${render_data.title}")}]}]}"""
    val zip = java.io.ByteArrayOutputStream()
    java.util.zip.ZipOutputStream(zip).use {
        it.putNextEntry(java.util.zip.ZipEntry("$name/dsl.json"))
        it.write(dsl.toByteArray())
    }
    BackendStandIn.putTemplate(name, "1", zip.toByteArray())
}

/** The texts drawn in [v]'s view tree, in drawing order. */
internal fun drawnTexts(v: View): List<String> = when (v) {
    is android.widget.TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { drawnTexts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Taps [text] where [v]'s view tree draws it: the click goes to the nearest view up from that text that takes clicks. */
internal fun tapDrawn(v: View, text: String) {
    fun find(at: View): View? = if (at is android.widget.TextView && at.text.toString() == text) at
        else (at as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    generateSequence(find(v)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
}
