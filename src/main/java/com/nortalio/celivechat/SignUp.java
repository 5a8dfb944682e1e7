/*
 * Creates an account from an email, a password and a gender, then stores a starter profile under
 * users/<uid>. On open it shows the terms dialog if the terms are not yet accepted, and asks for
 * camera, audio, network and phone-state permissions. The start button validates both fields,
 * detaches the auth redirect listener and asks Firebase to create the user. Success writes the
 * profile and opens Start_Activity; failure shows a toast and closes the progress dialog. While
 * the screen is started, a listener sends a user who is already signed in to Start_Activity.
 */
package com.nortalio.celivechat;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.database.FirebaseDatabase;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.Serializable;
import java.util.List;

public class SignUp extends AppCompatActivity implements Serializable {
    EditText emailField, passwordField;
    TextView signInLink;
    Button startButton;
    ProgressDialog progressDialog;
    FirebaseAuth auth;
    RadioButton maleButton;
    RadioGroup genderGroup;
    FirebaseAuth.AuthStateListener authListener;
    TermsDialog termsDialog;
    private AwesomeValidation validator;
    boolean isNew =true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        termsDialog = new TermsDialog(this);
        if(!termsDialog.isAccepted())
        {
            termsDialog.showTermsDialog();
        }

        // Both listener callbacks are empty, so sign-up goes on whatever the user grants, and no
        // rationale is shown.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {}
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
        }).check();

        validator = new AwesomeValidation(ValidationStyle.BASIC);
        auth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(this);
        signInLink = findViewById(R.id.linkSignUp);
        signInLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignUp.this,SignIn.class));
                finish();
            }
        });
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // Any non-null current user triggers the redirect, and signing out does nothing.
                if(auth.getCurrentUser() != null){
                    startActivity(new Intent(SignUp.this,Start_Activity.class));
                    finish();
                    return;
                }
            }
        };
        startButton = findViewById(R.id.start);
        emailField = findViewById(R.id.email);
        passwordField = findViewById(R.id.pass);
        genderGroup = findViewById(R.id.radioGender);
        maleButton = findViewById(R.id.radioMale);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("Creating user! Please wait...");
                progressDialog.setCancelable(false);

                // The email is validated and sent as typed, and is trimmed only in the stored
                // profile.
                String email = emailField.getText().toString();
                String pass = passwordField.getText().toString();

                validator.addValidation(SignUp.this, R.id.email, Patterns.EMAIL_ADDRESS, R.string.emailerror);
                // First character must be a letter, underscore or space, followed by 6 to 18
                // letters, digits, underscores or spaces, so 7 to 19 characters in all. Example:
                // "abc1234" passes with 7 characters, "1abcdef" fails on its first character, and
                // "abc12" fails with only 5.
                validator.addValidation(SignUp.this, R.id.pass, "^[A-Za-z_ ][A-Za-z0-9_ ]{6,18}$", R.string.passerror);

                // When a rule fails, no request is made and the progress dialog is never shown.
                if(validator.validate()){
                    progressDialog.show();
                    // The completion below writes the profile and opens Start_Activity, so the
                    // redirect must not open it too.
                    auth.removeAuthStateListener(authListener);
                    String gender;
                    // Any state other than male checked, including no choice at all, records
                    // Female.
                    if (maleButton.isChecked()){
                        gender = "Male";
                    }else{
                        gender = "Female";
                    }
                    auth.createUserWithEmailAndPassword(email,pass).addOnCompleteListener(SignUp.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if(task.isSuccessful()){
                                // Every new account gets the same starter values, apart from its
                                // email and gender.
                                UserInfo userInfo = new UserInfo(
                                        email.trim(),
                                        "User",
                                        "--",
                                        "01/01/1996",
                                        "Country not selected",
                                        "0",
                                        "100",
                                        gender
                                );
                                String curId = auth.getCurrentUser().getUid();
                                // setValue is not awaited, and Start_Activity opens at once, so
                                // the write may still be pending when this screen finishes.
                                FirebaseDatabase.getInstance().getReference().child("users").child(curId).setValue(userInfo);
                                startActivity(new Intent(SignUp.this,Start_Activity.class));
                                finish();
                            }else{
                                // An email that is already registered gets a fixed message; any
                                // other failure shows the exception's own text.
                                if(task.getException() instanceof FirebaseAuthUserCollisionException )
                                {
                                    Toast.makeText(SignUp.this,"User with this email already exist.",Toast.LENGTH_SHORT).show();
                                }else {
                                    String error = task.getException().getMessage().toString();
                                    Toast.makeText(SignUp.this,error,Toast.LENGTH_SHORT).show();
                                }
                                // Closing the dialog on each failure lets the user edit the fields
                                // and try again.
                                progressDialog.dismiss();
                            }

                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached only while the screen is started, matching the removal in onStop, so a stopped
        // screen never redirects.
        auth.addAuthStateListener(authListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        auth.removeAuthStateListener(authListener);
    }
}
