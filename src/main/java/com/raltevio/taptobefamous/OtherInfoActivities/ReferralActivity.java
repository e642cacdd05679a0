/*
 * Builds the signed-in user's invite URL and asks Firebase Dynamic Links to shorten it. The result
 * goes into the shortLink field, which the two share handlers and the two copy handlers read when
 * tapped. At the same time the activity reads the user's referrals document to show how many
 * friends they have referred. It also starts loading an interstitial ad. The close button shows
 * that ad if it has loaded and ends the screen otherwise. Ad listener callbacks end the screen
 * once the ad closes or fails to load.
 */
package com.raltevio.taptobefamous.OtherInfoActivities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.raltevio.taptobefamous.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Invite screen; all the wiring happens in onCreate.
 */
public class ReferralActivity extends AppCompatActivity {

    ImageButton copy_icon,share_icon;
    TextView closereferral,textreferrals,shareLink,copyLink;
    LinearLayout activity_referral;

    /**
     * Written only by the shortening success callback and read by all four share and copy click
     * handlers.
     */
    String shortLink ="";

    private FirebaseFirestore db;
    /**
     * Created and loading from onCreate, so it may be ready by the time the user taps close.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the count read from the referrals document, or 0 when that document does not exist.
     */
    int totReferred = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        copy_icon = findViewById(R.id.copy_icon);
        closereferral = findViewById(R.id.closereferral);
        share_icon = findViewById(R.id.share_icon);
        textreferrals = findViewById(R.id.textreferrals);
        shareLink = findViewById(R.id.shareLink);
        copyLink = findViewById(R.id.copyLink);

        db = FirebaseFirestore.getInstance();




        activity_referral = findViewById(R.id.activity_referral);


        // The empty listener means nothing waits for initialization; the ad load further down is
        // started independently of it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });



        // The same uid is put into the invite URL and used as the id of the referrals document
        // read below, so this screen requires a signed-in user.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // The uid travels as the invitedby query parameter, which RegisterActivity reads back with
        // getQueryParameter("invitedby") to credit this user.
        final String sharelinkText = "https://social.example/app_account/?invitedby="+uid;


        // Combines the deep link and domain prefix with the app package, so the link opens the app
        // on Android. It adds a social preview whose title and description come from string
        // resources, plus analytics source, medium and campaign tags. buildShortDynamicLink runs
        // asynchronously, and only one of the two listeners below fires.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(sharelinkText))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder( "com.raltevio.taptobefamous")
                                .build()
                )
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(getString(R.string.download_appy))
                                .setDescription(getString(R.string.download_and_promote))
                                .setImageUrl(Uri.parse("https://images.example/logo.png"))
                                .build())
                .setGoogleAnalyticsParameters(
                        new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setSource("referral-link")
                                .setMedium("invite")
                                .setCampaign("invite-link")
                                .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        // From here on, the share and copy handlers send this short link.
                        shortLink = shortDynamicLink.getShortLink().toString();
                        Log.i("MYRUI ",shortLink);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The icons and the shareLink and copyLink texts are disabled, so the
                        // empty link is never shared or copied.
                        share_icon.setEnabled(false);
                        copy_icon.setEnabled(false);
                        shareLink.setEnabled(false);
                        copyLink.setEnabled(false);
                    }
                });


                // Sends the short link as plain text through an implicit ACTION_SEND intent, so
                // the user picks the receiving app.
                share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shortLink);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

        // Same action as share_icon, so tapping either the icon or its label shares the link.
        shareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shortLink);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });


        // Puts the short link on the system clipboard as plain text under the label "label". It
        // then confirms with a snackbar anchored on the root layout.
        copy_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("label", shortLink);
                myClipboard.setPrimaryClip(myClip);
                Snackbar.make(activity_referral,getString(R.string.link_copied_share),Snackbar.LENGTH_SHORT).show();


            }
        });

        // Mirrors copy_icon, so the label copies as well.
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("label", shortLink);
                myClipboard.setPrimaryClip(myClip);
                Snackbar.make(activity_referral,getString(R.string.link_copied_share),Snackbar.LENGTH_SHORT).show();


            }
        });


        //This will show the amount of users referral you have completed so far
        db.collection("referrals").document(uid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // When the read fails, nothing is set and textreferrals keeps the text from the
                // layout.
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {

                        // The stored value goes through toString and then integer parsing, so it
                        // is read the same way whether it is stored as a number or as a numeric
                        // string; for example 3 becomes "3", then 3. RegisterActivity parses it
                        // the same way.
                        totReferred = Integer.valueOf(document.get("totReferred").toString()) ;
                        // The count fills the placeholder in the you_have_referred_friends format
                        // string.
                        String textreferralstext = getResources().getString(R.string.you_have_referred_friends, totReferred);
                        textreferrals.setText(textreferralstext);

                    }else {
                        // No document yet means no signup has been credited to this user.
                        // RegisterActivity creates the document on the first credited signup.
                        totReferred =0;
                        String textreferralstext = getResources().getString(R.string.you_have_referred_friends, totReferred);
                        textreferrals.setText(textreferralstext);
                    }
                }
            }
        });





        mInterstitialAd = new InterstitialAd(this);
        // Loading starts as soon as the screen is created, giving the ad time to be ready before
        // close is tapped.
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());



        closereferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A loaded ad is shown and the screen stays open until the ad listener reacts.
                // Otherwise the screen closes at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                } else {

                    finish();


                }
                // The listener is set again on each tap, replacing the previous one. Both
                // onAdClosed and onAdFailedToLoad end the screen, while onAdLoaded does nothing.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        finish();
                    }

                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                });

            }
        });


    }



}
