/*
 * Signs a user in with email and password. The button handler trims both fields, stops with an
 * inline error on the first empty one, and otherwise passes them to Firebase Auth. On success it
 * starts MainActivity and finishes itself, so Back does not return to the form. On failure it
 * shows the exception's message in a Snackbar anchored to the root layout.
 */
package com.raltevio.taptobefamous;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in screen: signs in with email and password through Firebase Auth and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before the click listener exists, so the handler always finds it set.
     */
    FirebaseAuth firebaseAuth;
    /**
     * Root layout; its only use is as the anchor view for the failure Snackbar.
     */
    LinearLayout activity_login;
    EditText loginEmail,loginPassword;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        firebaseAuth = FirebaseAuth.getInstance();
        activity_login = findViewById(R.id.activity_login);
        loginEmail = findViewById(R.id.loginEmail);
        loginPassword = findViewById(R.id.loginPassword);
        loginButton = findViewById(R.id.loginButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so a field holding only spaces counts as empty below,
                // and surrounding spaces are dropped from both values before sign-in.
                String email = loginEmail.getText().toString().trim();
                String password = loginPassword.getText().toString().trim();

                // Email is checked first, so with both fields empty only the email field shows an
                // error and no request is made.
                if(TextUtils.isEmpty(email)){
                    loginEmail.setError(getString(R.string.email_is_required));
                    return;
                }

                if(TextUtils.isEmpty(password)){
                    loginPassword.setError(getString(R.string.password_is_required));
                    return;
                }

                firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()){
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            // Finishing removes the login screen from the back stack once
                            // MainActivity is on top.
                            finish();
                        }else{
                            // Shows the message text of the task's exception as it stands, e.g.
                            // the wrong-password text that the login test matches.
                            Snackbar.make(activity_login, task.getException().getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
