/*
 * Runs a timed random-match search: it limits how often the screen may be opened per clock hour,
 * picks one random key under usersRandomIds, and then either loads that profile from usersRandom
 * or shows a failure and returns to Dashboard. Later steps are delayed posts of 3, 4 and 15
 * seconds, most on the shared handler field, and the matchedId field makes the first snapshot with
 * keys decide the match. Back and onDestroy clear the handler's pending posts, and onDestroy also
 * detaches the ids listener. Three show methods switch which of the loading, found and failed
 * layouts is visible.
 */
package com.nortalio.celivechat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SearchingActivity extends AppCompatActivity{
LinearLayout loaderLayout, foundMatchLayout, failedLayout;
TextView matchText,connectedNameText,countryText,heartsText,genderText;
ImageView opponentImage;
String userId;
/**
 * Stays null until a snapshot with keys picks one; after that, any later change under
 * usersRandomIds is ignored.
 */
String matchedId = null;
/**
 * Shared by the failure redirect and the profile timers, so back and onDestroy can cancel them
 * with one call.
 */
Handler handler = new Handler();
/**
 * Kept so onDestroy can detach the same listener it added.
 */
ValueEventListener idsListener;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_start_searching);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    // One key per clock hour of the day (24-hour field).
    String currentHour = new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date());
    // The stored pair is date, the last hour key, and counts, the opens within it. Example: the
    // first open in an hour stores 1, opens two to six raise it to 2 through 6, and the seventh
    // sees 6 > 5 and is refused; a refused open stores nothing.
    SharedPreferences prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
    String savedHour = prefs.getString("date", null);
    int openCount = prefs.getInt("counts",0);
    SharedPreferences.Editor editor = prefs.edit();
        // A missing key on first run and a new hour key both restart the count at 1.
        if (savedHour == null) {
        editor.putString("date", currentHour);
        editor.putInt("counts",1);
        editor.apply();
    } else if(!savedHour.equals(currentHour)) {
        editor.putString("date", currentHour);
        editor.putInt("counts",1);
        editor.apply();
    }else{
        if(openCount > 5){
            AlertDialog.Builder builder;
            // The Material alert theme needs API 21; older devices get the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Limit reached!")
                    .setMessage("You can only connect to 10 people per hour, please retry after a hour!")
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        // Exit only finishes this screen and does not open Dashboard.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();

                        }
                    })
                    .setNegativeButton("Go back", new DialogInterface.OnClickListener() {
                        // Go back runs onBackPressed, which clears pending posts and opens
                        // Dashboard.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            // Returning here skips view binding and the search, so a refused open never starts a
            // match.
            return;
        }
        editor.putInt("counts",openCount+1);
        editor.apply();
    }

    // getCurrentUser() must be non-null here, so this screen expects a signed-in user.
    userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
    connectedNameText = findViewById(R.id.ConnectedName);
    countryText = findViewById(R.id.country);
    genderText = findViewById(R.id.gender);
    heartsText = findViewById(R.id.hearts);
    opponentImage = findViewById(R.id.showUserImg);
    matchText = findViewById(R.id.myMatch);
    loaderLayout = findViewById(R.id.cubeLoader);
    foundMatchLayout = findViewById(R.id.foundMatch);
    failedLayout = findViewById(R.id.failedLoad);
    // The loader stays up until a found or failed view replaces it.
    showLoadingView();
    // Captured by the listener and filled only while matchedId is null, so once a match is picked
    // no more keys are added.
    List<String> ids = new ArrayList<>();
    // The listener fires on every change under this node until onDestroy removes it; the matchedId
    // check means only the first snapshot with keys picks a match.
    FirebaseDatabase.getInstance().getReference("usersRandomIds")
            .addValueEventListener(idsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        if (matchedId == null) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            ids.add(child.getKey());
                        }
                            if(ids.size() > 0){
                                // A fresh Random picks an index from 0 to size-1 with equal odds.
                                matchedId = ids.get(new Random().nextInt(ids.size()));
                                // ids look like "<prefix>r<number>"; only numbers up to 50 are matched
                                if(Integer.parseInt(matchedId.split("r")[1]) <= 50) {
                                    // Example: key "xr12" splits into "x" and "12", and 12 <= 50,
                                    // so the profile loads now and the found view shows 3 s later.
                                    // Only the piece between the first and second "r" is read, and
                                    // it must parse as a whole number.
                                    loadMatchProfile(matchedId);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMatchFoundView();
                                        }
                                    }, 3000);
                                }else{
                                    // A number above 50 shows the failure view and sends the user
                                    // to Dashboard after 3 s; this screen does not search again.
                                    showFailedView();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                            startActivity(new Intent(SearchingActivity.this,Dashboard.class));
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    }

                }
                @Override
                public void onCancelled(DatabaseError databaseError) {}
            });

}


    /**
     * Reads usersRandom/<id> once, so one match posts one connect or retry. All six children must
     * exist, because each value is converted with toString(). A usable profile fills the card and
     * opens ConnectedActivity after 15 s; otherwise the search restarts after 4 s.
     */
    private void loadMatchProfile(String id) {
    FirebaseDatabase.getInstance().getReference().child("usersRandom").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A missing profile node does nothing, and the screen stays as it is.
            if(dataSnapshot.exists()){
                String name = dataSnapshot.child("name").getValue().toString();
                String heartValue = dataSnapshot.child("hearts").getValue().toString();
                String countryValue = dataSnapshot.child("country").getValue().toString();
                String genderValue = dataSnapshot.child("gender").getValue().toString();
                String imageValue = dataSnapshot.child("image").getValue().toString();
                String videoLink = dataSnapshot.child("video").getValue().toString();
                // Only a video value of exactly "0" rejects the profile; any other value fills the
                // card.
                if (!"0".equals(videoLink)) {
                    connectedNameText.setText(name);
                    countryText.setText(countryValue);
                    genderText.setText(genderValue);
                    heartsText.setText(heartValue);
                    Picasso.get().load(imageValue).into(opponentImage);
                    // Waits 15 s after the card is filled, then passes matchedId, the same key as
                    // id, to ConnectedActivity under the extra "id".
                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(SearchingActivity.this, ConnectedActivity.class);
                                            intent.putExtra("id",matchedId);
                                            finish();
                                            startActivity(intent);
                                        }
                                    }, 15000);

                }else{
                    showFailedView();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Relaunching this screen runs the hourly open count again, so each
                            // retry counts toward the limit.
                            Intent intent = new Intent(SearchingActivity.this, SearchingActivity.class);
                            finish();
                            startActivity(intent);
                        }
                    }, 4000);
                }

            }
        }

        // A cancelled read schedules nothing, so the current view stays on screen.
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    });
}

    /**
     * Each show method leaves exactly one layout visible; INVISIBLE keeps the space of the hidden
     * ones in the layout.
     */
    private void showLoadingView() {

        loaderLayout.setVisibility(View.VISIBLE);
        foundMatchLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.INVISIBLE);
    }
    private void showMatchFoundView() {

        loaderLayout.setVisibility(View.INVISIBLE);
        foundMatchLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.INVISIBLE);
    }

    private void showFailedView() {

        loaderLayout.setVisibility(View.INVISIBLE);
        foundMatchLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.VISIBLE);
    }
    /**
     * This two-argument overload shows the loading view after the base call and does none of the
     * setup done in the one-argument onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        showLoadingView();
    }



    /**
     * Adds nothing to the base behavior, so the Firebase listener and delayed posts keep running
     * while the screen is paused.
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onBackPressed() {
    // Clearing the handler first stops a pending failure redirect, ConnectedActivity start or
    // restart from opening another screen after Dashboard.
    handler.removeCallbacksAndMessages(null);
    finish();
    startActivity(new Intent(this,Dashboard.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished screen neither picks a match nor starts another screen later.
        handler.removeCallbacksAndMessages(null);
        // The listener is null only when onCreate returned at the limit dialog before attaching
        // it.
        if (idsListener != null) {
            FirebaseDatabase.getInstance().getReference("usersRandomIds").removeEventListener(idsListener);
        }
    }
}
