/*
 * Shows the female search screen; back removes this user's entry under searchingUsers and opens
 * Dashboard.
 */
package com.nortalio.celivechat;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

public class SearchingFemaleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching_female);

    }

    @Override
    public void onBackPressed() {
        // The uid is read before leaving, so back needs a signed-in user. super.onBackPressed
        // already finishes this screen before the entry is removed and Dashboard starts.
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        super.onBackPressed();
        FirebaseDatabase.getInstance().getReference("searchingUsers").child(userId).removeValue();
        startActivity(new Intent(SearchingFemaleActivity.this,Dashboard.class));
        finish();

    }
}
