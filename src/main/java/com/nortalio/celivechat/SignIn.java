/*
 * Signs a user in with email and password through Firebase Authentication. An auth state listener,
 * attached while the screen is started, sends a user who is already signed in to Start_Activity. A
 * tap on login checks both fields, detaches that listener, shows a blocking progress dialog and
 * opens Dashboard on success. A failed attempt shows the error text and closes the dialog so the
 * user can retry. The link opens SignUp and finishes this screen.
 */
package com.nortalio.celivechat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class SignIn extends AppCompatActivity {
    EditText emailField, passwordField;
    Button loginButton;
    TextView signUpLink;
    ProgressDialog progressDialog;
    FirebaseAuth auth;
    FirebaseAuth.AuthStateListener authListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        auth = FirebaseAuth.getInstance();
        loginButton = findViewById(R.id.login);
        emailField = findViewById(R.id.emailLog);
        passwordField = findViewById(R.id.passLog);
        signUpLink = findViewById(R.id.linkSignin);
        progressDialog = new ProgressDialog(this);
        // Any non-null current user triggers the redirect, and a sign-out event does nothing.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if(auth.getCurrentUser() != null){
                    startActivity(new Intent(SignIn.this, Start_Activity.class));
                    finish();
                    return;
                }
            }
        };


        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignIn.this,SignUp.class));
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is sent as typed, as sign-up stores it.
                String email = emailField.getText().toString().trim();
                String password = passwordField.getText().toString();

                // The checks run in order, so with both fields empty only the email toast shows.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(getApplicationContext(), "Enter email address!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), "Enter password!", Toast.LENGTH_SHORT).show();
                    return;
                }

                progressDialog.setMessage("Please wait! Signing in...");
                // The dialog cannot be cancelled, so it stays up while the request runs; only the
                // failure path closes it, and success finishes the screen.
                progressDialog.setCancelable(false);


                progressDialog.show();
                // The completion below opens the next screen, so the redirect must not open one too.
                auth.removeAuthStateListener(authListener);

                // Passing the activity scopes the completion listener to it, so the callback is
                // dropped if the activity stops first.
                auth.signInWithEmailAndPassword(email,password).addOnCompleteListener(SignIn.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if(task.isSuccessful()){
                            startActivity(new Intent(SignIn.this,Dashboard.class));
                            finish();
                        }else{
                            // A failed task carries its exception, and that exception's message is
                            // shown in the toast.
                            Toast.makeText(SignIn.this, "Failed: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });


    }
    @Override
    protected void onStart() {
        super.onStart();
        // Added in onStart and removed in onStop or when a sign-in starts, so redirects happen only
        // while this screen is visible and no sign-in is under way.
        auth.addAuthStateListener(authListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        auth.removeAuthStateListener(authListener);
    }
}
