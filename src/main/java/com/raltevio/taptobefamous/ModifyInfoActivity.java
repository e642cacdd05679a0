/*
 * Lets a user edit the saved platform, account name and keywords. Intent extras seed accountType,
 * accountUsername and keywords, and the four platform buttons can replace accountType. The confirm
 * button reads the name field and the checked chips, updates just those three fields of the
 * signed-in user's Firestore document and closes. Age is left untouched. The discard button closes
 * without writing anything.
 */
package com.raltevio.taptobefamous;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

public class ModifyInfoActivity extends AppCompatActivity {


    EditText modifyAccountName;
    EditText modifyEditKeywords;

    ImageButton buttonIgModify,buttonTikModify,buttonYTModify,buttonSCModify;

    /**
     * Seeded from the "accountType" extra. Confirm writes whatever this holds, so if no platform
     * button is pressed, the incoming platform is saved back unchanged.
     */
    String accountType = "";
    String accountUsername = "";
    String keywords = "";

    View view_selected_ig;
    View view_selected_tk;
    View view_selected_yt;
    View view_selected_sc;
    Bundle extras;

    StringBuilder allKeywords;

    Button addKeywordsModify,confirmChanges,discardChanges;

    int count = 0;
    boolean notCreated = true;

    TextView maxthree;

    FirebaseAuth firebaseAuth;

    private FirebaseFirestore db;

    ChipGroup chipGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        modifyAccountName = findViewById(R.id.modifyAccountName);
        modifyEditKeywords = findViewById(R.id.modifyEditKeywords);
        buttonIgModify = findViewById(R.id.buttonIgModify);
        buttonTikModify = findViewById(R.id.buttonTikModify);
        buttonYTModify = findViewById(R.id.buttonYTModify);
        buttonSCModify = findViewById(R.id.buttonSCModify);
        view_selected_ig = findViewById(R.id.view_selected_ig);
        view_selected_tk = findViewById(R.id.view_selected_tk);
        view_selected_yt = findViewById(R.id.view_selected_yt);
        view_selected_sc = findViewById(R.id.view_selected_sc);
        chipGroup = findViewById(R.id.chipGroupKeysModify);
        addKeywordsModify = findViewById(R.id.addKeywordsModify);
        maxthree = findViewById(R.id.maxthree);
        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        // When any extras are present, all three keys are read, and each value is turned into text
        // with toString().
        extras = getIntent().getExtras();
        if (extras != null) {
            accountType = extras.get("accountType").toString();
            // This seeded name is replaced on confirm by the text typed into modifyAccountName.
            accountUsername = extras.get("accountUser").toString();
            keywords = extras.get("keywords").toString();
        }

        // Each platform button stores its label in accountType and shows only its own selection
        // marker. The last press wins.
        buttonIgModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType = "Instagram";
                view_selected_ig.setVisibility(View.VISIBLE);
                view_selected_tk.setVisibility(View.INVISIBLE);
                view_selected_yt.setVisibility(View.INVISIBLE);
                view_selected_sc.setVisibility(View.INVISIBLE);
            }
        });
        buttonTikModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType = "TikTok";
                view_selected_ig.setVisibility(View.INVISIBLE);
                view_selected_tk.setVisibility(View.VISIBLE);
                view_selected_yt.setVisibility(View.INVISIBLE);
                view_selected_sc.setVisibility(View.INVISIBLE);
            }
        });
        buttonYTModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType = "Twitch";
                view_selected_ig.setVisibility(View.INVISIBLE);
                view_selected_tk.setVisibility(View.INVISIBLE);
                view_selected_yt.setVisibility(View.VISIBLE);
                view_selected_sc.setVisibility(View.INVISIBLE);
            }
        });
        buttonSCModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType = "Twitter";
                view_selected_ig.setVisibility(View.INVISIBLE);
                view_selected_tk.setVisibility(View.INVISIBLE);
                view_selected_yt.setVisibility(View.INVISIBLE);
                view_selected_sc.setVisibility(View.VISIBLE);
            }
        });


        // Same keyword set and order as the first-setup screen, but in yellow. Chips start
        // unchecked, and the incoming keywords string does not check any of them.
        String[] keywordsList = {"Animal","Food&Drink","Fashion","Photography","Nature","Personal","Business","Gaming","Travel","Art","Fun","Sports","Music","Cinema","Education","Memes","News","ContentCreator","Home","Science","Others"};
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String keyword : keywordsList){
            Chip chip = (Chip) inflater.inflate(R.layout.chip_item_key,null,false);
            chip.setText(keyword);
            chip.setCheckable(true);
            chip.setCloseIconVisible(false);
            chip.setChipBackgroundColorResource(R.color.colorYellow);
            chipGroup.addView(chip);
        }

        confirmChanges = findViewById(R.id.confirmChanges);
        confirmChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or all-blank name sets an error on the field and stops before any
                // keywords are gathered or anything is written.
                accountUsername = modifyAccountName.getText().toString().trim();
                if (accountUsername.equals("")) {
                    modifyAccountName.setError(getString(R.string.have_choose_new_user));
                } else {
                    // Checked chips are joined with commas in group order. For example, "Fashion"
                    // and "Travel" checked gives "Fashion,Travel". If none are checked, an empty
                    // string is saved.
                    allKeywords = new StringBuilder("");
                    for (int i = 0; i< chipGroup.getChildCount(); i++){
                        Chip chip = (Chip)chipGroup.getChildAt(i);
                        if (chip.isChecked()){
                            if (allKeywords.length() > 0){
                                allKeywords.append(",");
                            }
                            allKeywords.append(chip.getText());

                        }
                    }
                    // With more than three checked, maxthree is shown and the activity stays open
                    // without writing. Unchecking down to three and pressing again lets the save
                    // go through.
                    if (chipGroup.getCheckedChipIds().size() > 3) {
                        maxthree.setVisibility(View.VISIBLE);
                    } else {
                        // update() leaves age and any other fields of the document as they were,
                        // and fails if the document does not exist yet.
                        db.collection("users").document(firebaseAuth.getUid())
                                .update("accountType",accountType,
                                        "keywords",allKeywords.toString(),
                                        "accountUsername",accountUsername)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.v("Ok","DocumentSnapshot successfully updated!");
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.w("ERROR", "Error updating document", e);
                            }
                        });
                        // Closes at once without waiting for the write. Its result is only logged.
                        finish();
                    }
                }
            }
        });

        discardChanges = findViewById(R.id.discardChanges);
        discardChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without touching Firestore, so every change made on screen is dropped.
                finish();
            }
        });
    }
}
