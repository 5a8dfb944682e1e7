/*
 * Tests the sign-in screen. signIn fills the email and password, taps login and drains the main
 * looper so the auth result and its toast arrive. The refusals for an empty email, an empty
 * password and a wrong password are checked first, then a good sign-in. Last, opening SignIn while
 * signed in goes straight to Start_Activity.
 */
package com.nortalio.celivechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {
    static void signIn(Activity screen, String email, String pass) {
        ((EditText) screen.findViewById(R.id.emailLog)).setText(email);
        ((EditText) screen.findViewById(R.id.passLog)).setText(pass);
        screen.findViewById(R.id.login).performClick();
        idle();
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefusedAndTheRightOneOpensDashboard() {
        // Sign-up keeps a password exactly as typed, spaces too.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret_1 ");
        FirebaseAuth.getInstance().signOut();
        Activity screen = Robolectric.buildActivity(SignIn.class).setup().get();

        // An email of only a space counts as empty, so the screen trims the email before checking
        // it.
        signIn(screen, " ", "secret_1");
        assertEquals("Enter email address!", ShadowToast.getTextOfLatestToast());
        signIn(screen, "ann@example.com", "");
        assertEquals("Enter password!", ShadowToast.getTextOfLatestToast());
        signIn(screen, "ann@example.com", "secret_2");
        // Only the screen's "Failed: " prefix is checked; the rest of the toast is the auth's own
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed: "));

        // The screen must trim the spaces around the email but keep the trailing space of the
        // password, as it was set at sign-up.
        signIn(screen, " ann@example.com ", "secret_1 ");
        opened(screen, Dashboard.class);
        // A successful sign-in starts exactly one screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Signed in, the sign-in screen goes straight on.
        opened(Robolectric.buildActivity(SignIn.class).setup().get(), Start_Activity.class);
    }
}
