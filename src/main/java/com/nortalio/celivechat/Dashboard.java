/*
 * Each button finishes Dashboard and then starts its screen. The random match starts
 * SearchingActivity directly. Each gender button first writes the gender under
 * searchingUsers/<uid> and only then opens the matching search screen.
 */
package com.nortalio.celivechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Home screen that every other screen returns to. Opens the random match or a gender search; a
 * gender search first writes this user's "searchingUsers" entry with the gender sought.
 */
public class Dashboard extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        findViewById(R.id.randomMatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(SearchingActivity.class);
            }
        });
        findViewById(R.id.searchMale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search("Male", SearchingMaleActivity.class);
            }
        });
        findViewById(R.id.searchFemale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search("Female", SearchingFemaleActivity.class);
            }
        });
    }

    private void search(String gender, Class<?> screen) {
        // Needs a signed-in user, since getCurrentUser is not checked for null. The write replaces
        // any earlier value, so tapping Male and later Female leaves only "Female" for this uid.
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("searchingUsers").child(userId).setValue(gender);
        open(screen);
    }

    private void open(Class<?> screen) {
        // Finishing before starting means Dashboard is not left under the opened screen, so back
        // there does not return here by itself.
        finish();
        startActivity(new Intent(Dashboard.this, screen));
    }
}
