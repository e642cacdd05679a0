/*
 * Sign-up screen that creates a Firebase email and password account. Before enabling anything
 * else, it may launch a one-time intro screen and starts reading any invite link that opened the
 * app. An already signed-in user is sent on to MainActivity. The register button checks the email,
 * the password and the terms checkbox, whose state is mirrored in hasAccepted. On success it
 * credits the inviter and moves to FirstsetupActivity. invitedby is filled asynchronously by the
 * dynamic-link callback and only read afterwards by creditInviter, so credit depends on that
 * callback having run before account creation completes.
 */
package com.raltevio.taptobefamous;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.raltevio.taptobefamous.OtherInfoActivities.WebviewActivity;
import com.raltevio.taptobefamous.OtherInfoActivities.firstTimeActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class RegisterActivity extends AppCompatActivity {


      CheckBox checkBox;
      TextView totermsregister;
      /**
       * Changed only by the checkbox click listener. Starting false means an untouched box blocks
       * registration.
       */
      Boolean hasAccepted = false;
      FirebaseAuth firebaseAuth;
      LinearLayout activity_register;

     TextView gotoLogin;
     Button welcomeRegisterButton;
     EditText registerEmail,registerPassword;
     ProgressBar progressBarWelcome;
     /**
      * The uid of the user whose invite link opened this screen; null without a link.
      */
     String invitedby;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Locks the screen to portrait, so rotation never recreates it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        registerEmail =  findViewById(R.id.registerEmail);
        registerPassword =  findViewById(R.id.registerPassword);
        welcomeRegisterButton = findViewById(R.id.welcomeRegisterButton);
        gotoLogin =  findViewById(R.id.gotoLogin);
        progressBarWelcome = findViewById(R.id.progressBarWelcome);

        firebaseAuth = FirebaseAuth.getInstance();
        activity_register = findViewById(R.id.activity_register);


        checkBox = findViewById(R.id.checkBox);

        totermsregister = findViewById(R.id.totermsregister);
        // OR-ing the flag adds an underline while keeping any paint flags already set.
        totermsregister.setPaintFlags(totermsregister.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);



        if (checkBox != null) {
            // Makes any links inside the checkbox text respond to taps.
            checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        }


        //This is done to show first time info activity
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
        // A missing key defaults to true, so a fresh install counts as a first run. The flag is
        // then written false through apply, so later launches skip the intro.
        if (prefs.getBoolean("FIRSTRUN", true)) {
            // Do first run stuff here then set 'firstrun' as false
            // using the following line to edit/commit prefs
            startActivity(new Intent(RegisterActivity.this, firstTimeActivity.class));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FIRSTRUN", false);
            editor.apply();
        }

        // An invite link carries the inviter's uid, credited when the account is created.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                // getDynamicLink can succeed with null data or a null link when the app was not
                // opened from one, so both cases leave invitedby null.
                if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
                    // This reads the parameter that ReferralActivity puts into its invite URL.
                    invitedby = pendingDynamicLinkData.getLink().getQueryParameter("invitedby");
                }
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps hasAccepted equal to the checked state after every tap.
                if (checkBox.isChecked()) {
                    hasAccepted = true;
                }else {
                    hasAccepted = false;
                }
            }
        });







        //if user is already logged get main activity
        if(firebaseAuth.getCurrentUser() != null){
            // This activity is not finished, so it remains in the back stack under MainActivity.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }

        welcomeRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so surrounding spaces neither satisfy the empty checks
                // nor count toward the password length.
                String email = registerEmail.getText().toString().trim();
                String password = registerPassword.getText().toString().trim();

                if(TextUtils.isEmpty(email)){
                    registerEmail.setError(getString(R.string.email_is_required));
                    return;
                }

                if(TextUtils.isEmpty(password)){
                    registerPassword.setError(getString(R.string.password_is_required));
                    return;
                }
                // The length is measured after trimming: "abc123" (6) is rejected and "abc1234"
                // (7) passes.
                if(password.length()<7) {
                    registerPassword.setError(getString(R.string.at_least_7));
                    return;
                }



                // The terms check runs last, so the field errors above are reported first. The
                // error is shown both on the checkbox and in a snackbar.
                if(hasAccepted == false) {
                    checkBox.setError(getString(R.string.confirm_read_terms));
                    Snackbar.make(activity_register, getString(R.string.confirm_read_terms), Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // Stays visible on success because the screen is left; it is hidden again only on
                // failure.
                progressBarWelcome.setVisibility(View.VISIBLE);


                //register user and send result if failed or not


                firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()){
                            Snackbar.make(activity_register,"SUCCESS",Snackbar.LENGTH_SHORT).show(); //success message
                            // This starts asynchronous Firestore work and returns immediately, so
                            // navigation does not wait for the credit to be written.
                            creditInviter();
                            Intent intent = new Intent(getApplicationContext(), FirstsetupActivity.class);
                            startActivity(intent);
                            // Finishing removes the sign-up screen, so back does not return to it.
                            finish();

                        }else{
                            // The exception message is appended to the localized prefix to show
                            // why account creation failed.
                            Snackbar.make(activity_register, getString(R.string.error_creaate_user) + task.getException().getMessage(),Snackbar.LENGTH_SHORT).show(); //error message
                            progressBarWelcome.setVisibility(View.INVISIBLE);

                        }
                    }
                });

            };


                });




        gotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                // Closes sign-up so the two screens do not stack.
                finish();
            }
        });







    }

    /**
     * Counts the new account in the inviter's referrals document.
     */
    private void creditInviter() {
        // With no invite link, or before the link callback has run, nothing is credited.
        if (invitedby == null) {
            return;
        }
        // Called right after a successful createUserWithEmailAndPassword, so this is the uid of
        // the new account.
        final String newUserid = firebaseAuth.getUid();
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("referrals").document(invitedby).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    // Stays 0 when the inviter has no document, so the first credited signup
                    // writes a count of 1.
                    int totReferred = 0;
                    if (document.exists()) {
                        // Uses the same toString-then-parse read as ReferralActivity.
                        totReferred = Integer.valueOf(document.get("totReferred").toString());
                    }
                    // set replaces the whole document with a Referral built from the inviter uid,
                    // the new uid and the count plus one. For example, a stored 2 becomes 3.
                    db.collection("referrals").document(invitedby).set(new Referral(invitedby, newUserid, totReferred + 1));
                }
            }
        });
    }

    /**
     * Opens WebviewActivity with info "Both", which selects the combined terms and privacy page.
     */
    public void toprivacy(View view) {
        Intent intent =new Intent(this, WebviewActivity.class);
        String info = "Both";
        intent.putExtra("info",info);
        startActivity(intent);

    }




    }
