/*
 * Tests XHSLoginManager against a fake client app registered in Robolectric's package manager.
 * authorize starts that app's OAuth activity for a result, passing app_id and a state value.
 * handleActivityResult takes the request code and data and reports one outcome to the callback,
 * which is recorded as a string in events. getInstance returns one shared object, so tearDown
 * disposes it after each test.
 */
package com.zenlafen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.zenlafen.login.callback.XHSAuthCallback;
import com.zenlafen.login.model.XHSError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XHSLoginManagerTest {
    private static final String PKG = "com.lorvodex.xhs";
    private static final String OAUTH = "com.lorvodex.login.oauth.activity.OAuthWrapperActivity";

    private final List<String> events = new ArrayList<>();
    private final XHSAuthCallback callback = new XHSAuthCallback() {
        @Override public void onSuccess(String authCode, String msg) { events.add("ok:" + authCode); }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onError(XHSError error) { events.add("err:" + error.getCode()); }
    };

    @After
    public void tearDown() {
        XHSLoginManager.getInstance().dispose();
    }

    /**
     * Registers a package with one exported activity named OAUTH, which lets the manager resolve
     * and launch it. The given versionName is what the manager's version check reads.
     */
    private static void installApp(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionName = version;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = PKG;
        activity.name = OAUTH;
        activity.exported = true;
        info.activities = new ActivityInfo[]{activity};
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void authorizeOpensTheAppAndReturnsTheCodeWhenStateMatches() {
        installApp("9.10.0");
        Activity activity = Robolectric.setupActivity(Activity.class);
        XHSLoginManager manager = XHSLoginManager.getInstance();
        manager.configure("app-id");
        manager.authorize(activity, new String[]{"basic_info", "user_profile"}, callback);

        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(new ComponentName(PKG, OAUTH), started.intent.getComponent());
        assertEquals("app-id", started.intent.getStringExtra("app_id"));
        // The state the manager generated is echoed back in the reply, and that match is what lets
        // the result be accepted.
        String state = started.intent.getStringExtra("state");

        Intent data = new Intent().putExtra("err_code", 0).putExtra("code", "c0de").putExtra("state", state);
        manager.handleActivityResult(started.requestCode, Activity.RESULT_OK, data);
        // An err_code of 0 with a matching state yields a single success carrying the code.
        assertEquals(List.of("ok:c0de"), events);
    }

    @Test
    public void aStateThatDiffersIsRefusedAndAnOldAppIsUnavailable() {
        installApp("9.10.0");
        Activity activity = Robolectric.setupActivity(Activity.class);
        XHSLoginManager manager = XHSLoginManager.getInstance();
        manager.configure("app-id");
        manager.authorize(activity, null, callback);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        manager.handleActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("err_code", 0).putExtra("code", "c0de").putExtra("state", "forged"));
        // The later cancel for the same request code adds no event, so once a result has been
        // handled the request is closed.
        manager.handleActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("err:1003"), events);

        // Reinstalling replaces the version. Since 9.10.0 passed and 9.2.9 fails, versions are
        // compared as numbers part by part.
        installApp("9.2.9");
        manager.authorize(activity, null, callback);
        // No activity is started, and error 1005 is reported at once.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("err:1003", "err:1005"), events);
    }
}
