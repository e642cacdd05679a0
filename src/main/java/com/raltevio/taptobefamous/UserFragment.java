package com.raltevio.taptobefamous;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Shows the signed-in user's email, account type, username and keywords, and hands the last three
 * to ModifyInfoActivity for editing.
 */
public class UserFragment extends Fragment {
    private View rootView;
    private TextView accountTypeFragment,accountUsernameFragment,keywordsFragment,privacypolicy,youremail;
    private FirebaseFirestore db;
    FirebaseAuth auth;
    String userid = "";

    Button goToChanges;
    String accountType = "";
    String accountUser = "";
    String keywords = "";

    //  At creation of the user Fragment All the user information are retrieved and set to the respective text fields.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView = inflater.inflate(R.layout.fragment_user, container, false);

        //initialize user id and firebase auth
        auth = FirebaseAuth.getInstance();
        // Assumes a signed-in user; with none, getUid() returns null.
        userid  = auth.getUid();


        accountTypeFragment = rootView.findViewById(R.id.accountTypeFragment);
        accountUsernameFragment = rootView.findViewById(R.id.accountUsernameFragment);
        keywordsFragment = rootView.findViewById(R.id.keywordsFragment);
        privacypolicy = rootView.findViewById(R.id.privacypolicy);
        youremail = rootView.findViewById(R.id.youremail);


        // Fails with a NullPointerException when nobody is signed in.
        String useremail= auth.getCurrentUser().getEmail();
        youremail.setText(useremail);







        //        The Button open modifyInfoActivity passing some information to facilitate the user process of modifying his info

        goToChanges = rootView.findViewById(R.id.goToChanges);
        // The extras carry whatever has loaded so far; before the Firestore read finishes they are
        // empty strings.
        goToChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),ModifyInfoActivity.class);
                intent.putExtra("accountType",accountType);
                intent.putExtra("keywords",keywords);
                intent.putExtra("accountUser",accountUser);
                startActivity(intent);
            }
        });






        //        Retrieve the user information in the user document from firebase
        // Started with each new view, so the TextViews just found are the ones filled.
        db.collection("users").document(userid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        // Each field must be present, since toString() on a missing field throws.
                        accountType = document.get("accountType").toString();
                        accountTypeFragment.setText(accountType);
                        keywords =document.get("keywords").toString();
                        keywordsFragment.setText(keywords);
                        accountUser = document.get("accountUsername").toString();
                        accountUsernameFragment.setText(accountUser);


                    }
                }
            }
        });

        //allows hyperlinks on terms and privacy
        if (privacypolicy != null) {
            privacypolicy.setMovementMethod(LinkMovementMethod.getInstance());
        }



        return rootView;

    }






    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //initialize user id and firebase auth
        auth= FirebaseAuth.getInstance();
        userid  = auth.getUid();


        db = FirebaseFirestore.getInstance();










    }


}
