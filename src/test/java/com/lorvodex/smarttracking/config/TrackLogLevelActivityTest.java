/*
 * Checks that TrackLogLevelActivity checks the radio buttons matching the stored levels and writes
 * a new level when another button is clicked.
 */
package com.lorvodex.smarttracking.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioButton;

import com.lorvodex.smarttracking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackLogLevelActivityTest {

    @Test
    public void showsTheStoredLevelsAndStoresTheCheckedOne() {
        // TrackerConfigKV is a shared singleton, and the prefs are set before the activity is
        // built so the activity reads from them.
        TrackerConfigKV.INSTANCE.setPrefs(RuntimeEnvironment.getApplication()
                .getSharedPreferences("tracker_config", Context.MODE_PRIVATE));
        // APM level 2 shows as apm_detailed; the test sets no UBT level, and it shows as
        // ubt_reduced.
        TrackerConfigKV.INSTANCE.setApmLogLevel(2);

        TrackLogLevelActivity activity = Robolectric.buildActivity(TrackLogLevelActivity.class).setup().get();

        assertTrue(((RadioButton) activity.findViewById(R.id.apm_detailed)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.ubt_reduced)).isChecked());
        activity.findViewById(R.id.ubt_detailed).performClick();
        // Clicking ubt_detailed stores 2 for UBT and leaves the APM level at 2.
        assertEquals(2, TrackerConfigKV.INSTANCE.getUbtLogLevel());
        assertEquals(2, TrackerConfigKV.INSTANCE.getApmLogLevel());
    }
}
