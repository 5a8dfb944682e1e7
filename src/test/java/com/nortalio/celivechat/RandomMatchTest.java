/*
 * Tests SearchingActivity, ConnectedActivity and MessageActivity against the in-memory database,
 * with a user signed up before each test. addProfile writes a profile under usersRandom and lists
 * its id under usersRandomIds. search opens the search screen and drains the main looper so
 * listener callbacks run. after moves the clock on so that delayed steps fire. The number in an id
 * such as user7 or user51 decides the outcome, as the test names state.
 */
package com.nortalio.celivechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The random match, from the search through the connected screen to the chat. */
public class RandomMatchTest extends AppTest {
    @Before
    public void signedIn() {
        signUp();
    }

    static void addProfile(String id, String video) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("name", "Bea");
        // hearts is written as an int and stored as a Long, and the card is expected to show it as
        // "12".
        profile.put("hearts", 12);
        profile.put("country", "Chile");
        profile.put("gender", "Female");
        profile.put("image", "bea.png");
        profile.put("video", video);
        FirebaseDatabase.getInstance().getReference("usersRandom").child(id).setValue(profile);
        FirebaseDatabase.getInstance().getReference("usersRandomIds").child(id).setValue(true);
    }

    static Activity search() {
        Activity screen = Robolectric.buildActivity(SearchingActivity.class).setup().get();
        // idle runs the listener callbacks queued on the main looper, so the card is filled before
        // the caller reads it.
        idle();
        return screen;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void matchUpTo50FillsTheCardThenConnects() {
        addProfile("user7", "bea.mp4");
        Activity screen = search();
        assertEquals("Bea", text(screen, R.id.ConnectedName));
        assertEquals("Chile", text(screen, R.id.country));
        assertEquals("Female", text(screen, R.id.gender));
        assertEquals("12", text(screen, R.id.hearts));
        // Changing the shown profile fires the screen's listeners again. The check at the end,
        // that only one screen was started, shows this does not connect a second time.
        FirebaseDatabase.getInstance().getReference("usersRandom/user7/hearts").setValue(13);
        idle();
        // after(3) and then after(12) make 15 seconds in all: the found-match view must show by 3
        // seconds, and ConnectedActivity must start by 15.
        after(3);
        assertTrue(shows(screen, R.id.foundMatch));
        after(12);
        // opened consumes the first started intent, so the assertNull below checks that nothing
        // else was started.
        assertEquals("user7", opened(screen, ConnectedActivity.class).getStringExtra("id"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeAnyoneIsListedOpensNothingLater() {
        // The controller is kept so the screen can be paused, stopped and destroyed after back, as
        // Android does after finish.
        ActivityController<SearchingActivity> search = Robolectric.buildActivity(SearchingActivity.class).setup();
        search.get().onBackPressed();
        opened(search.get(), Dashboard.class);
        search.pause().stop().destroy();
        // The profile appears only after the screen is destroyed. If nothing starts in the 15
        // seconds after that, no listener or timer left by the search still acts.
        addProfile("user7", "bea.mp4");
        idle();
        after(15);
        assertNull(shadowOf(search.get()).getNextStartedActivity());
    }

    @Test
    public void numberAbove50FailsToDashboardAndVideo0SearchesAgain() {
        // The number 51 is above the 50 the match accepts, so the screen shows failedLoad and goes
        // to Dashboard after 3 seconds.
        addProfile("user51", "bea.mp4");
        Activity screen = search();
        assertTrue(shows(screen, R.id.failedLoad));
        after(3);
        opened(screen, Dashboard.class);

        // removeValue at the root clears the whole tree, including the earlier user51, so only
        // user8 is listed for the second search.
        FirebaseDatabase.getInstance().getReference().removeValue();
        // A video of "0" also shows failedLoad, but this time the search starts again after 4
        // seconds instead of going to Dashboard.
        addProfile("user8", "0");
        screen = search();
        assertTrue(shows(screen, R.id.failedLoad));
        after(4);
        opened(screen, SearchingActivity.class);
    }

    @Test
    public void seventhSearchInOneHourIsRefused() {
        // The clock is not moved on, so all seven searches fall within one hour. Six show no
        // dialog, and the seventh shows "Limit reached!".
        for (int i = 0; i < 6; i++) search();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        search();
        assertEquals("Limit reached!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void connectedPlaysTheVideoAndOpensTheChat() {
        addProfile("user7", "bea.mp4");
        // ConnectedActivity is started directly with the id extra, so the search is skipped.
        Activity screen = Robolectric.buildActivity(ConnectedActivity.class,
                new Intent().putExtra("id", "user7")).setup().get();
        idle();
        assertEquals("Bea", text(screen, R.id.connectedName));
        VideoView video = screen.findViewById(R.id.video);
        assertEquals("bea.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());

        screen.findViewById(R.id.chat).performClick();
        Intent chat = opened(screen, MessageActivity.class);
        // The chat extras are the image and name the connected screen kept from the profile
        // snapshot.
        assertEquals("bea.png", chat.getStringExtra("image"));
        assertEquals("Bea", chat.getStringExtra("name"));
    }

    @Test
    public void chatListsMessagesInOrderAndRefusesBlankOnes() {
        Activity screen = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("image", "bea.png").putExtra("name", "Bea")).setup().get();
        assertEquals("Bea", text(screen, R.id.name));
        TextView input = screen.findViewById(R.id.inputMessage);
        // Before each send the field must be empty: first at the start, then after each accepted
        // send. " hi " is stored trimmed as "hi", and "   " is refused with a toast.
        for (String message : new String[] {" hi ", "there", "   "}) {
            assertEquals("", input.getText().toString());
            input.setText(message);
            screen.findViewById(R.id.sendMessage).performClick();
        }
        assertEquals("Empty message!", ShadowToast.getTextOfLatestToast());
        ListView messages = screen.findViewById(R.id.messages);
        // Two items, because the blank message added nothing.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("hi", messages.getAdapter().getItem(0));
        assertEquals("there", messages.getAdapter().getItem(1));

        // Back from the chat also goes to Dashboard.
        screen.onBackPressed();
        opened(screen, Dashboard.class);
    }
}
