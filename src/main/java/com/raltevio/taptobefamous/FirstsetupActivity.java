/*
 * Runs the first-time profile setup after sign-in. On open it clears the "key" preferences and
 * writes a placeholder user document for the signed-in uid into the Firestore "users" collection.
 * The user then picks one of four platforms, types an age and an account name, and checks keyword
 * chips. The main button checks these in a fixed order, updates the placeholder document and moves
 * on to MainActivity. The secondary button instead overwrites the document with only uid and age.
 * All listeners share the activity's fields (accountType, age, accountUsername, allKeywords), so a
 * platform button must be pressed before the main button can get past its checks.
 */
package com.raltevio.taptobefamous;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

public class FirstsetupActivity extends AppCompatActivity {

    Button gotomain;
    EditText welcomeAge;
    FirebaseAuth firebaseAuth;
    /**
     * Stays "" until a signed-in user is found; onCreate and both button listeners refresh it from
     * FirebaseAuth.
     */
    String userid = "";
    /**
     * An empty string means no platform has been picked yet, and the main button stops there with
     * a Snackbar.
     */
    String accountType = "";
    String age = "";
    ImageButton buttonIg,buttonTik,buttonYT,buttonSC;
    LinearLayout activity_firstsetup;
    View view_selected_ig_first;
    View view_selected_tk_first;
    View view_selected_yt_first;
    View view_selected_sc_first;
    EditText firstPromoteIG;
    String accountUsername = "";
    ChipGroup chipGroup;
    TextView chooseKeys;
    /**
     * Rebuilt from scratch on each main-button press, so chips that were checked and later
     * unchecked leave no trace.
     */
    StringBuilder allKeywords;
    TextView maxthree;
    TextView setUplater;
    private FirebaseFirestore db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstsetup);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences prefs = getSharedPreferences("key", Context.MODE_PRIVATE);
        // Clearing the "key" preferences file on every open drops whatever was stored in it before
        // this screen ran.
        prefs.edit().clear().apply();
        activity_firstsetup = findViewById(R.id.activity_firstsetup);
        gotomain = findViewById(R.id.gotomain);
        setUplater = findViewById(R.id.setUplater);
        welcomeAge = findViewById(R.id.welcomeAge);
        buttonIg = findViewById(R.id.buttonIg);
        buttonTik = findViewById(R.id.buttonTik);
        buttonYT = findViewById(R.id.buttonYT);
        buttonSC = findViewById(R.id.buttonSC);
        firebaseAuth = FirebaseAuth.getInstance();
        firstPromoteIG = findViewById(R.id.firstPromoteIG);
        firstPromoteIG.clearFocus();
        maxthree = findViewById(R.id.maxthree);
        view_selected_ig_first = findViewById(R.id.view_selected_ig_first);
        view_selected_tk_first = findViewById(R.id.view_selected_tk_first);
        view_selected_yt_first = findViewById(R.id.view_selected_yt_first);
        view_selected_sc_first = findViewById(R.id.view_selected_sc_first);
        chooseKeys = findViewById(R.id.chooseKeys);
        chipGroup = findViewById(R.id.chipGroupKeys);
        db = FirebaseFirestore.getInstance();
        // With nobody signed in, userid keeps its "" default.
        if (firebaseAuth.getCurrentUser()!=null){
            userid = firebaseAuth.getCurrentUser().getUid();
        }
        User newuser = new User(userid,"Not set","Not set","Not set","Not set");
        // set() replaces the whole document under this uid. Reopening this screen resets any saved
        // profile to the "Not set" values. With nobody signed in there is no document to write.
        if (firebaseAuth.getCurrentUser()!=null){
            db.collection("users").document(firebaseAuth.getUid()).set(newuser);
        }

        // Each of the four platform buttons stores its own label in accountType, reveals the
        // username field and the keyword prompt, and shows only its own selection marker. The last
        // button pressed wins.
        buttonIg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType = "Instagram";
                firstPromoteIG.setVisibility(View.VISIBLE);
                chooseKeys.setVisibility(View.VISIBLE);
                view_selected_ig_first.setVisibility(View.VISIBLE);
                view_selected_tk_first.setVisibility(View.INVISIBLE);
                view_selected_yt_first.setVisibility(View.INVISIBLE);
                view_selected_sc_first.setVisibility(View.INVISIBLE);

            }
        });
        buttonTik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    accountType = "TikTok";
                    firstPromoteIG.setVisibility(View.VISIBLE);
                    chooseKeys.setVisibility(View.VISIBLE);
                    view_selected_ig_first.setVisibility(View.INVISIBLE);
                    view_selected_tk_first.setVisibility(View.VISIBLE);
                    view_selected_yt_first.setVisibility(View.INVISIBLE);
                    view_selected_sc_first.setVisibility(View.INVISIBLE);
            }
        });
        buttonYT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType = "Twitch";
                firstPromoteIG.setVisibility(View.VISIBLE);
                chooseKeys.setVisibility(View.VISIBLE);
                view_selected_ig_first.setVisibility(View.INVISIBLE);
                view_selected_tk_first.setVisibility(View.INVISIBLE);
                view_selected_yt_first.setVisibility(View.VISIBLE);
                view_selected_sc_first.setVisibility(View.INVISIBLE);
            }
        });
        buttonSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType = "Twitter";
                firstPromoteIG.setVisibility(View.VISIBLE);
                chooseKeys.setVisibility(View.VISIBLE);
                view_selected_ig_first.setVisibility(View.INVISIBLE);
                view_selected_tk_first.setVisibility(View.INVISIBLE);
                view_selected_yt_first.setVisibility(View.INVISIBLE);
                view_selected_sc_first.setVisibility(View.VISIBLE);
            }
        });


        // Chips are added in this array order, and that order, not the order in which the user
        // checks them, decides the order of the saved keyword string.
        String[] keywordsList = {"Animal","Food&Drink","Fashion","Photography","Nature","Personal","Business","Gaming","Travel","Art","Fun","Sports","Music","Cinema","Education","Memes","News","ContentCreator","Home","Science","Others"};
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String keyword : keywordsList){
            // Inflating with a null parent and attachToRoot false returns the Chip itself, so it
            // can be cast and configured before chipGroup.addView attaches it.
            Chip chip = (Chip) inflater.inflate(R.layout.chip_item_key,null,false);
            chip.setText(keyword);
            chip.setCheckable(true);
            chip.setCloseIconVisible(false);
            chip.setChipBackgroundColorResource(R.color.colorOrange);
            chipGroup.addView(chip);
        }





        gotomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firebaseAuth.getCurrentUser()!=null){
                    userid = firebaseAuth.getCurrentUser().getUid();
                }
                // Read on every press, so the latest field value is the one that gets saved, as
                // text, not as a number.
                age = welcomeAge.getText().toString().trim();
                // Checks run in order: empty age, then age under 13, then missing platform, then
                // empty username, then more than three keywords. Only the first failing check
                // reacts, and nothing is written until all of them pass.
                if (TextUtils.isEmpty(age)){
                    welcomeAge.setError(getString(R.string.age_is_required));
                }else if(Integer.valueOf(age) < 13){
                    // Users under 13 cannot proceed
                }else if (accountType.equals("")){
                    Snackbar.make(activity_firstsetup,getString(R.string.choose_social_not_selected),Snackbar.LENGTH_LONG).show();
                }else {
                    accountUsername = firstPromoteIG.getText().toString().trim();
                    if (accountUsername.equals("")) {
                        firstPromoteIG.setError(getString(R.string.mandatory_username));
                    } else {
                        // Checked chips are joined with commas and no spaces. For example,
                        // checking "Music" and then "Art" gives "Art,Music", because "Art" comes
                        // first in the group.
                        allKeywords = new StringBuilder("");
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            Chip chip = (Chip) chipGroup.getChildAt(i);
                            if (chip.isChecked()) {
                                if (allKeywords.length() > 0) {
                                    allKeywords.append(",");
                                }
                                allKeywords.append(chip.getText());

                            }
                        }
                        // The limit is checked only after the string is built. With four chips
                        // checked, maxthree becomes visible and nothing is saved or navigated.
                        // With zero checked, an empty keyword string is saved.
                        if (chipGroup.getCheckedChipIds().size() > 3) {
                            maxthree.setVisibility(View.VISIBLE);
                        } else {
                            // update() changes only these four fields and needs the document to
                            // exist already, which the set() in onCreate arranges for a signed-in
                            // user.
                            db.collection("users").document(firebaseAuth.getUid())
                                    .update("accountType", accountType,
                                            "age", age,
                                            "keywords", allKeywords.toString(),
                                            "accountUsername", accountUsername)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.v("Ok", "DocumentSnapshot successfully updated!");
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.w("ERROR", "Error updating document", e);
                                }
                            });
                            // The screen switches at once, without waiting for the write. Its
                            // outcome only reaches the log.
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        }
                    }
                }
            }
        });

        // Hidden at start. Its listener saves just the age and skips the platform, username and
        // keyword checks.
        setUplater.setVisibility(View.INVISIBLE);
        setUplater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firebaseAuth.getCurrentUser()!=null){
                    userid = firebaseAuth.getCurrentUser().getUid();
                }
                age = welcomeAge.getText().toString().trim();
                if (TextUtils.isEmpty(age)){
                    welcomeAge.setError(getString(R.string.age_is_required));
                }else {
                    // set() replaces the whole document with whatever this two-argument User
                    // holds, dropping the placeholder fields written in onCreate.
                    User newuser = new User(userid, age);
                    db.collection("users").document(userid).set(newuser);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            }
        });
    }
}
