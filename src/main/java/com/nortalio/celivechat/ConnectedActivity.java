/*
 * Shows the matched profile named by the "id" extra. A value listener on usersRandom/<id> fills
 * the name, keeps name and image in fields and plays the video. The chat button passes those
 * fields to MessageActivity, so a tap before the first snapshot arrives sends null extras. Back
 * goes to Dashboard rather than the screen that opened this one.
 */
package com.nortalio.celivechat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The matched profile usersRandom/<id> that SearchingActivity found: shows its name, plays its
 * video and opens MessageActivity with its image and name.
 */
public class ConnectedActivity extends AppCompatActivity {
    TextView connectedNameText;
    VideoView videoView;
    String name, image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected);
        connectedNameText = findViewById(R.id.connectedName);
        videoView = findViewById(R.id.video);
        String id = getIntent().getStringExtra("id");

        // The listener is never removed here, so for the activity's life each change to this
        // profile sets the name again and restarts the video from its URI.
        FirebaseDatabase.getInstance().getReference().child("usersRandom").child(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing profile leaves the text and video as they were, and name and image
                // stay null.
                if (dataSnapshot.exists()) {
                    name = dataSnapshot.child("name").getValue().toString();
                    image = dataSnapshot.child("image").getValue().toString();
                    connectedNameText.setText(name);
                    videoView.setVideoURI(Uri.parse(dataSnapshot.child("video").getValue().toString()));
                    videoView.start();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectedActivity.this, MessageActivity.class);
                intent.putExtra("image", image);
                intent.putExtra("name", name);
                // finish comes first so this screen leaves the back stack, and startActivity still
                // works after finish.
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to Dashboard, so the chain of screens always ends at the home screen.
        finish();
        startActivity(new Intent(this, Dashboard.class));
    }
}
