/*
 * Attaches two EditText fields to an activity and passes them to
 * FocusKeyboardHelper.setupFocusKeyboardHandling, first field first. It then expects the first
 * field to hold focus and the second still to accept a focus request.
 */
package focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualenex.diandian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusKeyboardHelperTest {
    @Test
    public void firstFieldOfTheGroupTakesFocusInTheAppsThemedActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Confirms the test application carries the app's own label, so the helper runs under the
        // app's resources.
        assertEquals(activity.getString(R.string.app_name), activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        LinearLayout root = new LinearLayout(activity);
        EditText first = new EditText(activity);
        EditText second = new EditText(activity);
        root.addView(first);
        root.addView(second);
        activity.setContentView(root);

        FocusKeyboardHelper.setupFocusKeyboardHandling(first, second);

        assertTrue(first.hasFocus());
        assertTrue(second.requestFocus());
        assertTrue(second.hasFocus());
    }
}
