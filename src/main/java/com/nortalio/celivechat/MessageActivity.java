/*
 * Shows a chat screen for one other user whose image URL and name arrive as the intent extras
 * "image" and "name", and keeps typed messages only in an in-memory list. Each tap on the send
 * button trims the input, rejects blank text with a toast, appends the text and rebuilds the list
 * adapter. Back opens Dashboard.
 */
package com.nortalio.celivechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends AppCompatActivity {
ListView messageList;
ImageView otherUserImage,sendMessageButton;
TextView otherUserName;
EditText messageInput;
List<String> messages;
boolean isActive=true;
private boolean isLocked=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messege);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        messageList=findViewById(R.id.messages);
        otherUserImage = findViewById(R.id.anotherDp);
        sendMessageButton = findViewById(R.id.sendMessage);
        otherUserName = findViewById(R.id.name);
        messageInput = findViewById(R.id.inputMessage);
        // getExtras() is used without a check, so this screen must be started with an intent that
        // carries extras.
        Bundle extras = getIntent().getExtras();
        Picasso.get().load(extras.getString("image")).into(otherUserImage);
        otherUserName.setText(extras.getString("name"));
        // The list lives only in this screen, so its messages are lost when the screen finishes.
        messages = new ArrayList<>();
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(messageInput.getText().toString().trim().isEmpty()){
                    Toast.makeText(MessageActivity.this,"Empty message!",Toast.LENGTH_SHORT).show();
                }else{
                    // The trimmed text is stored, so "  hi  " is kept as "hi".
                    messages.add(messageInput.getText().toString().trim());
                    messageInput.setText("");
                  // Setting a new adapter over the same list on each send redraws every message,
                  // including the one just added.
                  messageList.setAdapter(new ArrayAdapter<>(MessageActivity.this, R.layout.messege_item, messages));
                }




            }
        });



    }
    @Override
    public void onBackPressed() {
        // Finishing before starting Dashboard means back never returns to this chat.
        finish();
        startActivity(new Intent(this,Dashboard.class));
    }

}
