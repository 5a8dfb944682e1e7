/*
 * Runs Dashboard under Robolectric. One test follows the start button to Dashboard and the
 * random-match button to SearchingActivity. The other checks that each gender button writes
 * searchingUsers/<uid> and that back on that search screen deletes it.
 */
package com.nortalio.celivechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardTest extends AppTest {
    @Test
    public void startOpensDashboardWhoseButtonsOpenEachSearch() {
        signUp();
        Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        start.findViewById(R.id.start_home_activity_btn).performClick();
        opened(start, Dashboard.class);

        Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.randomMatch).performClick();
        opened(dashboard, SearchingActivity.class);
    }

    @Test
    public void genderSearchWritesTheEntryThatBackRemoves() {
        search(R.id.searchMale, "Male", SearchingMaleActivity.class);
        search(R.id.searchFemale, "Female", SearchingFemaleActivity.class);
    }

    private void search(int button, String gender, Class<? extends Activity> searching) {
        // The second call in the test finds the email taken, so creating the account fails. The
        // first user is still signed in, so both calls return the same uid.
        String uid = signUp();
        Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(button).performClick();
        assertEquals(gender, read("searchingUsers/" + uid));
        opened(dashboard, searching);

        Activity screen = Robolectric.buildActivity(searching).setup().get();
        screen.onBackPressed();
        // read gives null once the entry is gone, so this shows back deleted the entry and did not
        // leave it in place.
        assertNull(read("searchingUsers/" + uid));
        opened(screen, Dashboard.class);
    }
}
