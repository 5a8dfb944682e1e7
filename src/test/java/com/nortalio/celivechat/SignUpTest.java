/*
 * Tests the launcher screen, SignUp. launch starts whichever activity the manifest's launcher
 * intent names. fill types an email and password, checks a gender button, taps start and drains
 * the main looper. The tests cover the terms dialog shown once and then remembered, field errors
 * for bad input, a valid sign-up that writes users/<uid> and opens Start_Activity, and a second
 * sign-up with the same email that is refused.
 */
package com.nortalio.celivechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SignUpTest extends AppTest {
    /** Opens the app as Android does, from the manifest's launcher intent. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the intent, so the test follows the manifest instead of
        // naming SignUp. The cast is unchecked, hence the suppression.
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void fill(Activity screen, String email, String pass, int gender) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.pass)).setText(pass);
        ((RadioButton) screen.findViewById(gender)).setChecked(true);
        screen.findViewById(R.id.start).performClick();
        idle();
    }

    @Test
    public void launcherShowsTermsUntilAccepted() throws Exception {
        Activity screen = launch();
        assertTrue(screen instanceof SignUp);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        assertEquals(screen.getString(R.string.terms), shadowOf(terms).getMessage().toString());
        // Accepting stores the flag in shared preferences, which the next launch in the same test
        // reads.
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        launch();
        // The latest dialog is still the first one, so the second launch found the terms accepted
        // and showed no dialog.
        assertSame(terms, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void badEmailOrPasswordShowsFieldErrorAndMakesNoAccount() throws Exception {
        Activity screen = launch();
        // ann@ has no domain, so the email rule fails; with a valid password, only the email error
        // is checked.
        fill(screen, "ann@", "secret_1", R.id.radioMale);
        assertEquals(screen.getString(R.string.emailerror), ((EditText) screen.findViewById(R.id.email)).getError().toString());

        // 1secret must break the password rule, and the now valid email must have its error
        // cleared.
        fill(screen, "ann@example.com", "1secret", R.id.radioMale);
        assertNull(((EditText) screen.findViewById(R.id.email)).getError());
        assertEquals(screen.getString(R.string.passerror), ((EditText) screen.findViewById(R.id.pass)).getError().toString());
        // No account is made while any field fails.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void validFormWritesProfileAndOpensStartAndTheSameEmailIsRefused() throws Exception {
        Activity screen = launch();
        fill(screen, "ann@example.com", "secret_1", R.id.radioFemale);
        // fill has drained the looper, so the account and its profile write are complete here.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> profile = (Map<?, ?>) read("users/" + uid);
        assertEquals("ann@example.com", profile.get("email"));
        assertEquals("Female", profile.get("gender"));
        // Coins start at "100", stored as text because UserInfo holds them as a String.
        assertEquals("100", profile.get("coins"));
        opened(screen, Start_Activity.class);
        // Sign-up starts only Start_Activity and nothing else.
        assertNull(shadowOf(screen).getNextStartedActivity());

        FirebaseAuth.getInstance().signOut();
        screen = launch();
        // The password and gender differ from the first sign-up, but the email alone causes the
        // collision.
        fill(screen, "ann@example.com", "other_pass", R.id.radioMale);
        // The toast is the screen's own text, not the auth error's message, so the screen maps the
        // collision to this text.
        assertEquals("User with this email already exist.", ShadowToast.getTextOfLatestToast());
        // The first user was signed out above, so after the refusal no one is signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
