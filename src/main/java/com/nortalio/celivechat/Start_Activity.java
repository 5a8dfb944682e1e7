package com.nortalio.celivechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Landing screen after sign-up, and for a user who is already signed in. Its button opens
 * Dashboard and finishes this screen, so back does not return here.
 */
public class Start_Activity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_);

        AppCompatButton startButton = findViewById(R.id.start_home_activity_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(Start_Activity.this,Dashboard.class));
            }
        });
    }
}
