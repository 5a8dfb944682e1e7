package com.nortalio.celivechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What every screen test shares: a signed-out app with an empty database, as on a new device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void newDevice() throws Exception {
        for (Class<?> service : new Class<?>[] {FirebaseAuth.class, FirebaseDatabase.class}) {
            java.lang.reflect.Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Android creates the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.nortalio.celivechat.com.squareup.picasso");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void after(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    static String signUp() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret_1");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The value at the path, as a listener of the app would get it. */
    static Object read(String path) {
        DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });
        idle();
        return got[0].getValue();
    }

    /** Checks that the screen this activity started last, the one on top, is the given one. */
    static Intent opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
